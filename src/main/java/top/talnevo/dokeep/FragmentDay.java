/*
 * Builds the day-of-month page of the loop editor. It inflates the layout, applies the colours
 * held statically in AcApp, and then hands its widgets to the hosting LoopActivity by writing them
 * into that activity's fields. The fragment itself keeps only its root view, so all later reading
 * and writing of the day choices goes through the activity. That makes two requirements: the host
 * must be a LoopActivity, and onCreateView must have run before the activity touches those fields.
 */
package top.talnevo.dokeep;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ihidea.multilinechooselib.MultiLineChooseLayout;

import top.talnevo.dokeep.util.LogUtils;

public class FragmentDay extends Fragment {
    /**
     * Upper bound of the day list; because the fill loop starts at 1 and is inclusive, the chooser
     * gets exactly 31 entries.
     */
    public static final int MAX_DAY_OF_MONTH = 31;
    View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes such as rotation, so onCreate
        // runs once while onCreateView can run again for each new view.
        this.setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.getInstance().e("oncreateView  in Frag Day begin");
        view =  inflater.inflate(R.layout.loop_day, container, false);
        LogUtils.getInstance().e("oncreateView  in Frag Day a");
        view.setBackgroundColor(AcApp.deepBkColor);
        LogUtils.getInstance().e("oncreateView  in Frag Day b");
        ((CheckBox) view.findViewById(R.id.cbUseLunarDay)).setTextColor(AcApp.mainBkTextColor);
        LogUtils.getInstance().e("oncreateView  in Frag Day c");
        ((CheckBox) view.findViewById(R.id.rbAssignDay)).setTextColor(AcApp.mainBkTextColor);
        LogUtils.getInstance().e("oncreateView  in Frag Day d");
        ((CheckBox) view.findViewById(R.id.rbLastDay)).setTextColor(AcApp.mainBkTextColor);

        LogUtils.getInstance().e("oncreateView  in Frag Day e");
        ((LoopActivity) getActivity()).useLunarDay = (CheckBox) view.findViewById(R.id.cbUseLunarDay);
        LogUtils.getInstance().e("oncreateView  in Frag Day f");
        ((LoopActivity) getActivity()).dayMultiChoose = (MultiLineChooseLayout) view.findViewById(R.id.dayMultiChoose);
        LogUtils.getInstance().e("oncreateView  in Frag Day 1");
        // Appends "1" to "31" to the activity's shared list, so position i holds day i+1; for
        // example, position 0 is "1" and position 30 is "31". The list is appended to here, not
        // replaced.
        for (int day =1; day<= MAX_DAY_OF_MONTH; day++) {
            ((LoopActivity) getActivity()).mDayData.add(String.valueOf(day));
        }
        LogUtils.getInstance().e("oncreateView  in Frag Day 2");
        ((LoopActivity) getActivity()).dayMultiChoose.setList(((LoopActivity) getActivity()).mDayData);
        LogUtils.getInstance().e("oncreateView  in Frag Day 3");
        ((LoopActivity) getActivity()).rbLastDay= (CheckBox) view.findViewById(R.id.rbLastDay);
        ((LoopActivity) getActivity()).rbAssignDay= (CheckBox) view.findViewById(R.id.rbAssignDay);
        ((LoopActivity) getActivity()).assignDay= (LinearLayout) view.findViewById(R.id.assignDay);

        LogUtils.getInstance().e("oncreateView  in Frag Day end");
     return view;

    }
}
