/*
 * Implemented by each measurement; sample runs once per ticker tick.
 */
package com.brivilix.uiperformance.core.metrics;

public interface Metric {
    void sample();
}
