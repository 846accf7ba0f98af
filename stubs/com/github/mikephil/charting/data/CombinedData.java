// A small replacement of the charting library's CombinedData, written for this project, with the members its callers use.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** Line and bar data drawn in one chart. */
public class CombinedData {
    public LineData lineData;
    public BarData barData;

    public void setData(LineData data) { lineData = data; }

    public void setData(BarData data) { barData = data; }

    /** Every data set, bars first. */
    public List<DataSet<?>> sets() {
        List<DataSet<?>> all = new ArrayList<>();
        if (barData != null) all.addAll(barData.sets);
        if (lineData != null) all.addAll(lineData.sets);
        return all;
    }

    /** The largest x of all entries (0 with none). */
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (DataSet<?> s : sets()) for (Entry e : s.entries) max = Math.max(max, e.getX());
        return max == -Float.MAX_VALUE ? 0 : max;
    }
}
