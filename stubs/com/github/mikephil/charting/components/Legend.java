// A small replacement of the charting library's Legend, written for this project, with the members its callers use.
package com.github.mikephil.charting.components;

/** The boxes naming each data set, drawn at the chart's top or bottom edge. */
public class Legend extends ComponentBase {
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    public LegendVerticalAlignment vertical = LegendVerticalAlignment.BOTTOM;
    public LegendHorizontalAlignment horizontal = LegendHorizontalAlignment.LEFT;
    public LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    /** drawn over the plot instead of beside it */
    public boolean inside;
    /** entries that do not fit go on a new line */
    public boolean wordWrap;

    public void setVerticalAlignment(LegendVerticalAlignment a) { vertical = a; }

    public void setHorizontalAlignment(LegendHorizontalAlignment a) { horizontal = a; }

    public void setOrientation(LegendOrientation o) { orientation = o; }

    public void setDrawInside(boolean inside) { this.inside = inside; }

    public void setWordWrapEnabled(boolean wordWrap) { this.wordWrap = wordWrap; }
}
