package top.talnevo.dokeep;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import top.talnevo.dokeep.util.LoadingDialog;
import top.talnevo.dokeep.util.YcBtnUtil;

import static org.robolectric.Shadows.shadowOf;

/** What a device gives the app before it starts, and the app's start as a user opens it. */
final class TestApp {
    private TestApp() {
    }

    /**
     * App statics outlive a test in the shared sandbox: sets them as in a fresh app process, with
     * no open screen, loading dialog, last tap, tag selection or login remembered.
     */
    static void newProcess() {
        ReflectionHelpers.setStaticField(ExitApp.class, "instance", null);
        ReflectionHelpers.setStaticField(LoadingDialog.class, "instance", null);
        ReflectionHelpers.setStaticField(YcBtnUtil.class, "lastButtonId", -1);
        ReflectionHelpers.setStaticField(AcApp.class, "activityList", null);
        ReflectionHelpers.setStaticField(ItemTagAdapter.class, "mergeList", null);
        AcApp.loginPass = AcApp.usePassword = AcApp.useFinger = false;
    }

    /** The first text view below v that shows the text, or null. */
    static View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Measures and lays out a screen's root as on a 1080 x 1920 phone. */
    static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** A finger's tap on v at (x, y), at time t. */
    static void tap(View v, float x, float y, long t) {
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The user allows what the app asks for on its first start; a device has an ANDROID_ID. */
    static Application prepareDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                "com.android.alarm.permission.SET_ALARM");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1f2c3b4a596877");
        return app;
    }

    /** Starts MainActivity, which opens DoKeep.db (AcApp.db) as on a real start. */
    static MainActivity startMain() {
        prepareDevice();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }
}
