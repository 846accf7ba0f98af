/*
 * Handles each alarm broadcast. It first asks YcCronUtil to schedule the next alarm, and only when
 * that call returns a positive value does it alert the user now. Unless AcApp.onlySound is set,
 * the alert opens RingActivity in a new task and passes whether the app is in the background;
 * either way openMusic plays a tone. For the tone, a per-reminder URI in curRingUrl wins over the
 * global ringUrl, and with neither the default notification sound plays.
 */
package top.talnevo.dokeep;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import top.talnevo.dokeep.util.LogUtils;
import top.talnevo.dokeep.util.YcCronUtil;
import top.talnevo.dokeep.util.YcPref;

public class YcAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "Alarm";


    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.getInstance().e("Alarm begin onReceive: "  +
                intent.getAction());

        if (YcCronUtil.setNextAlarmTime(context, false) > 0) {       // 循环下次闹铃，如果没有就不闹
            if (!AcApp.onlySound) {
                Intent i = new Intent();
                i.putExtra("isBackground", AcApp.isBackground());
                i.setClass(context, RingActivity.class);
                // Starting an activity from a receiver's context needs a new task.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(i);
            }

            openMusic(context);
        }

        LogUtils.getInstance().e("Alarm finish onReceive: " +
                intent.getAction());
    }

    public void openMusic(Context context) {
        AcApp.ringUrl = YcPref.getString("ringUrl", null);
        String curRingUrl = YcPref.getString("curRingUrl", null);
        // Cleared on every alarm once read, so that a later reminder without a tone of its own
        // does not ring with this one's.
        YcPref.putString("curRingUrl", null);

        LogUtils.getInstance().e("ringUrl  " + AcApp.ringUrl);
        LogUtils.getInstance().e("curringUrl  " + curRingUrl);

        // curRingUrl is used when set, otherwise ringUrl, and with both null the default
        // notification sound is used.
        Ringtone rt = RingtoneManager.getRingtone(
                context,
                (AcApp.ringUrl == null && curRingUrl == null) ?
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION):
                        Uri.parse(curRingUrl == null ? AcApp.ringUrl : curRingUrl));
        // A stored tone that no longer resolves rings with the default notification sound.
        if (rt == null)
            rt = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        rt.play();
    }
 }
