/*
 * Holds the metrics that share one display and samples them in insertion order on every tick. The
 * FPS metric is added only on API 16 and later, where Choreographer exists. stop halts only the
 * FPS frame callback.
 */
package com.brivilix.uiperformance.core.metrics;

import android.os.Build;

import com.brivilix.uiperformance.core.PeriodicTicker;
import com.brivilix.uiperformance.core.view.MetricDisplay;

import java.util.ArrayList;
import java.util.List;

public class MetricsCollector implements PeriodicTicker.TickListener {

    private List<Metric> metrics = new ArrayList<>();

    public MetricsCollector(MetricDisplay view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            metrics.add(new FpsMetric(view));
        }
        metrics.add(new MemoryMetric(view));
        metrics.add(new LayoutMetric(view));
    }

    /** Stops the metrics that run on their own between ticks: the FPS frame callback. */
    public void stop() {
        for (Metric metric : metrics) {
            if (metric instanceof FpsMetric) ((FpsMetric) metric).stop();
        }
    }

    @Override
    public void onTick() {
        if (metrics == null) {
            return;
        }
        // Runs on the ticker thread; the FPS and memory metrics post their display work to the
        // main looper.
        for (Metric metric : metrics) {
            metric.sample();
        }
    }
}
