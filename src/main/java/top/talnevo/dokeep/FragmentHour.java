/*
 * Builds the hour page of the loop editor and wires its widgets into the hosting LoopActivity. The
 * page offers two ways to pick hours: a multi-line chooser filled with the hours 0 to 23, and a
 * start/span pair of number pickers, with cycle and assign check boxes and their containers. After
 * inflating the layout, it applies the AcApp colours and stores each widget in an activity field,
 * which is where the activity later reads and writes the settings. The fragment itself keeps only
 * its root view.
 */
package top.talnevo.dokeep;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ihidea.multilinechooselib.MultiLineChooseLayout;
import com.shawnlin.numberpicker.NumberPicker;

import top.talnevo.dokeep.util.LogUtils;

public class FragmentHour extends Fragment {
    /**
     * Highest hour value; the fill loop is inclusive from 0, so the chooser gets 24 entries.
     */
    public static final int MAX_HOUR_INT = 23;
    View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so only the view and the activity's widget fields
        // are rebuilt when onCreateView runs again.
        this.setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.getInstance().e("oncreateView  in Frag Hour begin");
        view = inflater.inflate(R.layout.loop_hour, container, false);
        view.setBackgroundColor(AcApp.deepBkColor);
        ((CheckBox) view.findViewById(R.id.rbAssignHour)).setTextColor(AcApp.mainBkTextColor);
        ((CheckBox) view.findViewById(R.id.rbCycleHour)).setTextColor(AcApp.mainBkTextColor);
        ((TextView) view.findViewById(R.id.lbHourStart)).setTextColor(AcApp.mainBkTextColor);
        ((TextView) view.findViewById(R.id.lbHourSpan)).setTextColor(AcApp.mainBkTextColor);

        ((LoopActivity) getActivity()).hourStart = (NumberPicker) view.findViewById(R.id.hourStart);
        ((LoopActivity) getActivity()).hourSpan = (NumberPicker) view.findViewById(R.id.hourSpan);
        ((LoopActivity) getActivity()).hourStart.setSelectedTextSize(R.dimen.selected_text_size);
        ((LoopActivity) getActivity()).hourStart.setTextSize(R.dimen.text_size);

        ((LoopActivity) getActivity()).hourSpan.setSelectedTextSize(R.dimen.selected_text_size);
        ((LoopActivity) getActivity()).hourSpan.setTextSize(R.dimen.text_size);

        ((LoopActivity) getActivity()).hourMultiChoose = (MultiLineChooseLayout) view.findViewById(R.id.hourMultiChoose);
        // Entries are the strings "0" to "23", so an entry's position equals its hour; for
        // example, position 7 holds "7".
        for (int hour = 0; hour <= MAX_HOUR_INT; hour ++) {
            ((LoopActivity) getActivity()).mHourData.add(String.valueOf(hour));
        }
        ((LoopActivity) getActivity()).hourMultiChoose.setList(((LoopActivity) getActivity()).mHourData);
        ((LoopActivity) getActivity()).rbCycleHour= (CheckBox) view.findViewById(R.id.rbCycleHour);
        ((LoopActivity) getActivity()).rbAssignHour= (CheckBox) view.findViewById(R.id.rbAssignHour);
        ((LoopActivity) getActivity()).assignHour= (LinearLayout) view.findViewById(R.id.assignHour);
        ((LoopActivity) getActivity()).hourCyclePad= (LinearLayout) view.findViewById(R.id.hourCyclePad);
        ((NumberPicker) view.findViewById(R.id.hourStart)).setSelectedTextColor(AcApp.mainBkTextColor);
        ((NumberPicker) view.findViewById(R.id.hourStart)).setTextColor(AcApp.deepBkTextColor);
        ((NumberPicker) view.findViewById(R.id.hourSpan)).setSelectedTextColor(AcApp.mainBkTextColor);
        ((NumberPicker) view.findViewById(R.id.hourSpan)).setTextColor(AcApp.deepBkTextColor);
        LogUtils.getInstance().e("oncreateView  in Frag Hour end");
        return view;

    }
}
