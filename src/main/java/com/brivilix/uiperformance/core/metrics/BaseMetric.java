/*
 * Abstract base for metrics; its constructor takes a display but stores nothing.
 */
package com.brivilix.uiperformance.core.metrics;

import com.brivilix.uiperformance.core.view.MetricDisplay;

public abstract class BaseMetric implements Metric {

    public BaseMetric(MetricDisplay display) {

    }

}
