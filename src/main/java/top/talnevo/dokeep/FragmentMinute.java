/*
 * Builds the minute page of the loop editor in the same way as the hour page. It inflates the
 * layout, colours it from AcApp, fills a chooser with the minutes 0 to 59, and stores the
 * start/span pickers, check boxes and containers in fields of the hosting LoopActivity. Unlike the
 * other pages, it finishes by asking the activity to load the current schedule into the widgets
 * through initLoopByCron. That call only sees the widget fields that have been assigned by the
 * time this view is built.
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

public class FragmentMinute extends Fragment {
    /**
     * Highest minute value; the inclusive loop from 0 gives the chooser 60 entries.
     */
    public static final int MAX_MINUTE_INT = 59;
    View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so a recreated view reassigns the activity's
        // minute fields and runs initLoopByCron again.
        this.setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.getInstance().e("oncreateView  in Frag Minute begin");
        view = inflater.inflate(R.layout.loop_minute, container, false);
        view.setBackgroundColor(AcApp.deepBkColor);
        ((CheckBox) view.findViewById(R.id.rbAssignMinute)).setTextColor(AcApp.mainBkTextColor);
        ((CheckBox) view.findViewById(R.id.rbCycleMinute)).setTextColor(AcApp.mainBkTextColor);
        ((TextView) view.findViewById(R.id.lbMinuteStart)).setTextColor(AcApp.mainBkTextColor);
        ((TextView) view.findViewById(R.id.lbMinuteSpan)).setTextColor(AcApp.mainBkTextColor);

        ((LoopActivity) getActivity()).minuteStart = (NumberPicker) view.findViewById(R.id.minuteStart);
        ((LoopActivity) getActivity()).minuteSpan = (NumberPicker) view.findViewById(R.id.minuteSpan);
        ((LoopActivity) getActivity()).minuteStart.setSelectedTextSize(R.dimen.selected_text_size);
        ((LoopActivity) getActivity()).minuteStart.setTextSize(R.dimen.text_size);

        ((LoopActivity) getActivity()).minuteSpan.setSelectedTextSize(R.dimen.selected_text_size);
        ((LoopActivity) getActivity()).minuteSpan.setTextSize(R.dimen.text_size);

        ((LoopActivity) getActivity()).minuteMultiChoose = (MultiLineChooseLayout) view.findViewById(R.id.minuteMultiChoose);
        // Entries are "0" to "59", so a position equals its minute; for example, position 30 holds
        // "30".
        for (int minute = 0; minute <= MAX_MINUTE_INT; minute ++) {
            ((LoopActivity) getActivity()).mMinuteData.add(String.valueOf(minute));
        }
        ((LoopActivity) getActivity()).minuteMultiChoose.setList(((LoopActivity) getActivity()).mMinuteData);
        ((LoopActivity) getActivity()).rbCycleMinute= (CheckBox) view.findViewById(R.id.rbCycleMinute);
        ((LoopActivity) getActivity()).rbAssignMinute= (CheckBox) view.findViewById(R.id.rbAssignMinute);
        ((LoopActivity) getActivity()).assignMinute= (LinearLayout) view.findViewById(R.id.assignMinute);
        ((LoopActivity) getActivity()).minuteCyclePad= (LinearLayout) view.findViewById(R.id.minuteCyclePad);
        ((NumberPicker) view.findViewById(R.id.minuteStart)).setSelectedTextColor(AcApp.mainBkTextColor);
        ((NumberPicker) view.findViewById(R.id.minuteStart)).setTextColor(AcApp.deepBkTextColor);
        ((NumberPicker) view.findViewById(R.id.minuteSpan)).setSelectedTextColor(AcApp.mainBkTextColor);
        ((NumberPicker) view.findViewById(R.id.minuteSpan)).setTextColor(AcApp.deepBkTextColor);
        // The initLoopByCron call below comes after every minute widget has been stored on the
        // activity, so those fields are set when it runs. Of these fragments, only this one makes
        // the call; the day, hour, month and week fields are set only if those pages have already
        // built their views.
        LogUtils.getInstance().e("oncreateView  in Frag Minute end");
        ((LoopActivity) getActivity()).initLoopByCron();
        LogUtils.getInstance().e("oncreateView  in Frag Minute end InitLoopbycron");
        return view;

    }
}
