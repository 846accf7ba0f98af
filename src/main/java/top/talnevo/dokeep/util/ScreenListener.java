/*
 * One BroadcastReceiver, registered on the given context, turns the screen-on, screen-off and
 * user-present broadcasts into calls on a ScreenStateListener. register stores the listener and
 * then registers the receiver. unregister undoes both, so it belongs after a register on the same
 * object.
 */
package top.talnevo.dokeep.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Reports the screen turning on or off and the user unlocking the device.
 */
public class ScreenListener {
    private final Context context;
    private ScreenStateListener stateListener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Drops broadcasts that arrive once unregister has cleared the listener.
            if (stateListener == null)
                return;
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action))
                stateListener.onScreenOn();
            else if (Intent.ACTION_SCREEN_OFF.equals(action))
                stateListener.onScreenOff();
            else if (Intent.ACTION_USER_PRESENT.equals(action))
                stateListener.onUserPresent();
        }
    };

    public ScreenListener(Context context) {
        this.context = context;
    }

    public void register(ScreenStateListener listener) {
        stateListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // From Android 13 the export flag is passed explicitly; not exported limits senders to the
        // system and this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(receiver, filter);
    }

    public void unregister() {
        // Android throws IllegalArgumentException for a receiver that is not registered, so this
        // runs once per register.
        context.unregisterReceiver(receiver);
        stateListener = null;
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
