// A small replacement of the charting library's LineData, written for this project, with the members its callers use.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    public final List<LineDataSet> sets = new ArrayList<>();

    public void addDataSet(LineDataSet set) { sets.add(set); }
}
