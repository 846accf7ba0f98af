/*
 * When this broadcast arrives, MainActivity is started in a new task with isBootComplete set to
 * true, but only if ExitApp reports the app is not running. Otherwise the receiver only logs the
 * broadcast.
 */
package top.talnevo.dokeep;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import top.talnevo.dokeep.util.LogUtils;

public class YcCalendarReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.getInstance().e("YcCalendarReceiver begin onReceive: "  +
                intent.getAction());
        if (!ExitApp.getInstance().isRunning()) {
            Intent i = new Intent();
            i.putExtra("isBootComplete", true);
            i.setClass(context, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }

        LogUtils.getInstance().e("YcCalendarReceiver end onReceive: "  +
                intent.getAction());
    }
}
