// A small replacement of the charting library's DataSet, written for this project, with the members its callers use.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

/** A labelled list of entries with its colours, value text and the axis it is drawn against. */
public abstract class DataSet<T extends Entry> {
    public final List<T> entries;
    public final String label;
    public int[] colors = {0xFF8CEAFF};
    public int valueTextColor = 0xFF000000;
    public float valueTextSize = 9f;
    public boolean drawValues = true;
    public YAxis.AxisDependency dependency = YAxis.AxisDependency.LEFT;

    protected DataSet(List<T> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColors(int[] colors) { this.colors = colors; }

    public void setDrawValues(boolean drawValues) { this.drawValues = drawValues; }

    public void setValueTextSize(float valueTextSize) { this.valueTextSize = valueTextSize; }

    public void setValueTextColor(int valueTextColor) { this.valueTextColor = valueTextColor; }

    public void setAxisDependency(YAxis.AxisDependency d) { dependency = d; }
}
