// A small replacement of the time picker library's dialog, written for this project, with the members its callers use.
package lib.timepicker.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import lib.timepicker.core.data.Type;
import lib.timepicker.core.listener.OnDateSetListener;

/**
 * A row of number pickers (year, month, day, and hour and minute for Type.ALL) starting at the
 * given millis; OK hands the chosen moment, seconds cleared, to the callback.
 */
public class TimePickerDialog extends DialogFragment {
    private Type type = Type.ALL;
    private OnDateSetListener callBack;
    private String title;
    private long currentMillis = System.currentTimeMillis();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentMillis);
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
        int count = type == Type.ALL ? 5 : 3;
        LinearLayout row = new LinearLayout(requireContext());
        row.setGravity(android.view.Gravity.CENTER);
        NumberPicker[] p = new NumberPicker[count];
        for (int i = 0; i < count; i++) {
            p[i] = new NumberPicker(requireContext());
            row.addView(p[i]);
        }
        p[0].setMinValue(1900);
        p[0].setMaxValue(2100);
        p[1].setMinValue(1);
        p[1].setMaxValue(12);
        p[2].setMinValue(1);
        p[2].setMaxValue(31);
        if (count == 5) {
            p[3].setMaxValue(23);
            p[4].setMaxValue(59);
        }
        for (int i = 0; i < count; i++)
            p[i].setValue(cal.get(fields[i]) + (i == 1 ? 1 : 0));
        NumberPicker.OnValueChangeListener days = (picker, o, n) -> {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(p[0].getValue(), p[1].getValue() - 1, 1);
            p[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        };
        days.onValueChange(p[0], 0, 0);
        p[0].setOnValueChangedListener(days);
        p[1].setOnValueChangedListener(days);
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setView(row)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    Calendar c = Calendar.getInstance();
                    c.clear();
                    c.set(p[0].getValue(), p[1].getValue() - 1, p[2].getValue(),
                            count == 5 ? p[3].getValue() : 0, count == 5 ? p[4].getValue() : 0);
                    if (callBack != null) callBack.onDateSet(this, c.getTimeInMillis());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public static class Builder {
        private final TimePickerDialog d = new TimePickerDialog();

        public Builder setType(Type type) { d.type = type; return this; }
        public Builder setCallBack(OnDateSetListener listener) { d.callBack = listener; return this; }
        public Builder setTitleString(String title) { d.title = title; return this; }
        public Builder setCurrentMillis(long millis) { d.currentMillis = millis; return this; }
        public TimePickerDialog build() { return d; }
    }
}
