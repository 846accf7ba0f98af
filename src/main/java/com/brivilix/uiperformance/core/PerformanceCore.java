/*
 * Shows a floating metrics overlay sampled by a background ticker, and pauses both when the app
 * leaves the foreground. start opens the overlay, builds a MetricsCollector when the overlay is a
 * MetricDisplay, starts a ticker every 5000 ms, and registers for activity lifecycle events if the
 * context is an Application. onActivityStopped calls stop once the package has no foreground
 * process. onActivityResumed calls start again only while started and monitoring are both false.
 */
package com.brivilix.uiperformance.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.brivilix.uiperformance.core.metrics.MetricsCollector;
import com.brivilix.uiperformance.core.view.MetricDisplay;
import com.brivilix.uiperformance.core.view.MonitorView;
import com.brivilix.uiperformance.core.view.Overlay;

import java.util.List;

public class PerformanceCore implements Application.ActivityLifecycleCallbacks {

    private boolean monitoring;
    private boolean started;

    private Overlay monitor;
    private Context context;
    private MetricsCollector collector;
    private PeriodicTicker ticker;

    public PerformanceCore(Context context) {
        this.context = context;
    }

    /**
     * Returns true only if a running process named exactly as the package has foreground
     * importance; a null package name or a null or empty process list gives false.
     */
    private boolean isAppForeground() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (packageName == null || appProcesses == null || appProcesses.isEmpty()) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public void start() {
        started = true;
        monitoring = true;
        if (monitor == null) monitor = new MonitorView(context);
        monitor.open();
        if (monitor instanceof MetricDisplay) {
            collector = new MetricsCollector((MetricDisplay) monitor);
        }
        // A new ticker is built on every start because a Thread cannot be started twice; with a
        // null collector the ticker only sleeps.
        ticker = new PeriodicTicker(collector, 5000.f);
        ticker.begin();
        if (context instanceof Application) {
            Application application = (Application) context;
            // Registered once, however often start runs.
            application.unregisterActivityLifecycleCallbacks(this);
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * Needs a prior start, since ticker and monitor are dereferenced here; the ticker may still
     * deliver one tick after halt.
     */
    public void stop() {
        started = false;
        ticker.halt();
        if (collector != null) collector.stop();
        monitor.close();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // After a direct start, started stays true until stop runs. A direct stop leaves
        // monitoring true, so only a stop made through onActivityStopped allows this automatic
        // restart.
        if (started) return;
        if (isAppForeground() && !monitoring) {
            monitoring = true;
            start();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!monitoring) return;
        // While another activity of the app keeps the process foreground, monitoring goes on.
        if (!isAppForeground()) {
            monitoring = false;
            stop();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
