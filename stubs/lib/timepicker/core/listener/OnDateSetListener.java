// A small replacement of the time picker library's listener, written for this project, with the members its callers use.
package lib.timepicker.core.listener;

import lib.timepicker.core.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerDialog, long millis);
}
