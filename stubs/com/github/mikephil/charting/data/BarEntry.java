// A small replacement of the charting library's BarEntry, written for this project, with the members its callers use.
package com.github.mikephil.charting.data;

/** A bar; given several values (a stack) its height is their sum. */
public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float[] values) {
        super(x, sum(values));
    }

    private static float sum(float[] values) {
        float s = 0;
        for (float v : values) s += v;
        return s;
    }
}
