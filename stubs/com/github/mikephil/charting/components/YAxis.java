// A small replacement of the charting library's YAxis, written for this project, with the members its callers use.
package com.github.mikephil.charting.components;

/** The value axis on the chart's left or right side; each data set is drawn against one of them. */
public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    public final AxisDependency side;

    public YAxis(AxisDependency side) { this.side = side; }
}
