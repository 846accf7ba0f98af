package com.brivilix.uiperformance;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inspector.WindowInspector;
import android.widget.TextView;

import com.brivilix.uiperformance.core.PerformanceCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Example of the UI performance monitor (see README): opens the app's main screen under Robolectric, starts
 * PerformanceCore with the app's Application, prints the rows of its MonitorView overlay at each of three
 * 5-second ticks (FPS, memory, and the view count and depth of the screen), then stops it and shows the
 * overlay is gone. Not a test: surefire's default patterns do not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class PerformanceExample {
    @Test
    public void run() throws Exception {
        PerformanceCore core = new PerformanceCore(openApp());
        core.start();
        pump(200);
        System.out.println("started, overlay open: " + overlayRows());
        long t0 = System.currentTimeMillis();
        for (int tick = 1; tick <= 3; tick++) {
            pump(t0 + tick * 5000L + 500 - System.currentTimeMillis());
            System.out.println("tick " + tick + ": " + overlayRows());
        }
        core.stop();
        pump(500);
        System.out.println("stopped, overlay " + (overlayRows() == null ? "closed" : "still open: " + overlayRows()));
    }

    /** The app's Application, with its launcher screen open as a user opens it. */
    static Application openApp() throws Exception {
        // the app's shared device set-up (permissions granted, an ANDROID_ID), as its start command uses
        Method prepare = Class.forName("top.talnevo.dokeep.TestApp").getDeclaredMethod("prepareDevice");
        prepare.setAccessible(true);
        Application app = (Application) prepare.invoke(null);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        return app;
    }

    /**
     * Lets ms of real time pass while the main looper runs its tasks one by one (each frame moves the clock on by
     * Robolectric's 15 ms frame; idling to the end never ends, since FpsMetric asks for every next frame).
     */
    static void pump(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            ShadowLooper.shadowMainLooper().runOneTask();
        }
    }

    /** The texts of the overlay window (the one toast-type window), or null when it is not open. */
    static List<String> overlayRows() {
        for (View root : WindowInspector.getGlobalWindowViews()) {
            if (((WindowManager.LayoutParams) root.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_TOAST) continue;
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                rows.add(((TextView) ((ViewGroup) root).getChildAt(i)).getText().toString());
            return rows;
        }
        return null;
    }
}
