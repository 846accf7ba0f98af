/*
 * Reports the app's Java heap use from Runtime. sample posts to the main thread and shows the used
 * bytes in KB and the current heap size in MB.
 */
package com.brivilix.uiperformance.core.metrics;

import android.os.Handler;
import android.os.Looper;

import com.brivilix.uiperformance.core.view.MetricDisplay;

public class MemoryMetric extends BaseMetric {

    private MetricDisplay view;
    private Handler handler = new Handler(Looper.getMainLooper());

    public MemoryMetric(MetricDisplay view) {
        super(view);
        this.view = view;
    }

    private long totalMemoryMb() {
        Runtime runtime = Runtime.getRuntime();
        // Shifting right by 20 divides by 1,048,576 and rounds down: 268,435,456 bytes gives 256.
        return runtime.totalMemory() >> 20L;
    }

    private long usedMemoryKb() {
        Runtime runtime = Runtime.getRuntime();
        // Used means allocated heap minus its free part; shifting by 10 converts to KB, for
        // example 5,242,880 bytes gives 5120.
        long used = runtime.totalMemory() - runtime.freeMemory();
        return used >> 10L;
    }

    @Override
    public void sample() {
        if (view == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.show("USED", usedMemoryKb() + "KB", true);
                view.show("MAX", totalMemoryMb() + "M", true);
            }
        });
    }
}
