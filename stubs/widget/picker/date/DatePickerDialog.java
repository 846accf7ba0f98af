// A small replacement of the date picker library's dialog, written for this project, with the members its callers use.
package widget.picker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import widget.picker.date.listener.OnDateSetListener;
import widget.picker.date.type.PickerType;

/** A DatePicker opened on the given millis; OK hands the chosen day at 00:00 to the callback. */
public class DatePickerDialog extends DialogFragment {
    private PickerType type = PickerType.YEAR_MONTH_DAY;
    private OnDateSetListener callback;
    private String title;
    private long currentMillis = System.currentTimeMillis();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentMillis);
        DatePicker picker = new DatePicker(requireContext());
        picker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    Calendar c = Calendar.getInstance();
                    c.clear();
                    c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    if (callback != null) callback.onDateSet(this, c.getTimeInMillis());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public static class Builder {
        private final DatePickerDialog d = new DatePickerDialog();

        public Builder setType(PickerType type) { d.type = type; return this; }
        public Builder setCallback(OnDateSetListener listener) { d.callback = listener; return this; }
        public Builder setTitle(String title) { d.title = title; return this; }
        public Builder setCurrentMillis(long millis) { d.currentMillis = millis; return this; }
        public DatePickerDialog build() { return d; }
    }
}
