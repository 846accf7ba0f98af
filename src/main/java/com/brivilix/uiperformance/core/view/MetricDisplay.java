/*
 * Receives one labelled value; normal is false for values flagged as bad.
 */
package com.brivilix.uiperformance.core.view;

public interface MetricDisplay {
    void show(String key, String value, boolean normal);
}
