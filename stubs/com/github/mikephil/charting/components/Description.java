// A small replacement of the charting library's Description, written for this project, with the members its callers use.
package com.github.mikephil.charting.components;

/** A text drawn in the chart's lower right corner (empty by default). */
public class Description extends ComponentBase {
    public String text = "";
}
