// A small replacement of the date picker library's PickerType, written for this project, with the members its callers use.
package widget.picker.date.type;

/** The fields the picker offers; the callers pick dates only. */
public enum PickerType {
    YEAR_MONTH_DAY
}
