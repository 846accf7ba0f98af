// A small replacement of the time picker library's Type, written for this project, with the members its callers use.
package lib.timepicker.core.data;

/** Which fields the picker shows: date and time, or the date only. */
public enum Type {
    ALL, YEAR_MONTH_DAY
}
