// A small replacement of the charting library's LineDataSet, written for this project, with the members its callers use.
package com.github.mikephil.charting.data;

import java.util.List;

/** Points joined by straight lines, each marked by a circle with a hole. */
public class LineDataSet extends DataSet<Entry> {
    public enum Mode { LINEAR }

    public Mode mode = Mode.LINEAR;
    public float lineWidth = 1f, circleRadius = 4f;
    public int circleColor = 0xFF8CEAFF, circleHoleColor = 0xFFFFFFFF;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setColor(int color) { colors = new int[]{color}; }

    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }

    public void setCircleRadius(float circleRadius) { this.circleRadius = circleRadius; }

    public void setCircleHoleColor(int circleHoleColor) { this.circleHoleColor = circleHoleColor; }

    public void setCircleColor(int circleColor) { this.circleColor = circleColor; }

    public void setMode(Mode mode) { this.mode = mode; }
}
