// A small replacement of the date picker library's listener, written for this project, with the members its callers use.
package widget.picker.date.listener;

import widget.picker.date.DatePickerDialog;

public interface OnDateSetListener {
    void onDateSet(DatePickerDialog dialog, long millis);
}
