// A small replacement of the charting library's ComponentBase, written for this project, with the members its callers use.
package com.github.mikephil.charting.components;

/** What every part of a chart has: shown or not, text size (dp) and text colour. */
public abstract class ComponentBase {
    public boolean enabled = true;
    public float textSize = 10f;
    public int textColor = 0xFF000000;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
