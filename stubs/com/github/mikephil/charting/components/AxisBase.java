// A small replacement of the charting library's AxisBase, written for this project, with the members its callers use.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** An axis: grid lines, fixed ends (NaN = from the data), smallest label step and the label formatter. */
public abstract class AxisBase extends ComponentBase {
    public boolean gridLines = true;
    public float min = Float.NaN, max = Float.NaN, granularity;
    public ValueFormatter formatter = new ValueFormatter();

    public void setDrawGridLines(boolean gridLines) { this.gridLines = gridLines; }

    public void setAxisMaximum(float max) { this.max = max; }

    public void setAxisMinimum(float min) { this.min = min; }

    public void setGranularity(float granularity) { this.granularity = granularity; }

    public void setValueFormatter(ValueFormatter f) { formatter = f; }
}
