// A small replacement of the charting library's ValueFormatter, written for this project, with the members its callers use.
package com.github.mikephil.charting.formatter;

/** Turns an axis value into its label; this base writes whole numbers without decimals. */
public class ValueFormatter {
    public String getFormattedValue(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
    }
}
