/*
 * A broadcast PendingIntent for YcAlarmReceiver carries the tip text and goes to AlarmManager as a
 * wake-up alarm in wall-clock time. getInstance builds a new object on every call, holding the
 * application context.
 */
package top.talnevo.dokeep.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import top.talnevo.dokeep.YcAlarmReceiver;

/**
 * Schedules the next reminder: AlarmManager wakes YcAlarmReceiver at the given time.
 */
public class YcAlarmUtil {
    public static final String ACTION_ALARM = "top.talnevo.dokeep.ALARM";
    public static final String EXTRA_ALARM_TIP = "alarmTip";
    private final Context context;

    private YcAlarmUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static YcAlarmUtil getInstance(Context context) {
        return new YcAlarmUtil(context);
    }

    /**
     * Replaces any alarm set before, so only the nearest reminder is pending.
     */
    public void setAlarm(long time, String tip) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, YcAlarmReceiver.class);
        intent.setAction(ACTION_ALARM);
        intent.putExtra(EXTRA_ALARM_TIP, tip);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            flags |= PendingIntent.FLAG_IMMUTABLE;
        // Request code 0, one action and one component make every call match the same
        // PendingIntent. FLAG_UPDATE_CURRENT swaps in the new tip, and setting it again replaces
        // the earlier alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, flags);
        // From Android 12 exact alarms need a permission the user can deny. Without it, an inexact
        // alarm that may fire late is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms())
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pi);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pi);
        else
            am.setExact(AlarmManager.RTC_WAKEUP, time, pi);
    }
}
