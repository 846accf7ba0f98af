// A small replacement of the charting library's BarData, written for this project, with the members its callers use.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/** Bar data sets and the width of a bar in x units. */
public class BarData {
    public final List<BarDataSet> sets;
    public float barWidth = 0.85f;

    public BarData(BarDataSet... sets) {
        this.sets = Arrays.asList(sets);
    }

    public void setBarWidth(float barWidth) { this.barWidth = barWidth; }
}
