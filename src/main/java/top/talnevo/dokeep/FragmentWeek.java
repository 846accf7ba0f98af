/*
 * Builds the weekday page of the loop editor. It inflates the layout, colours it from AcApp, fills
 * the activity's week list with seven weekday labels, and stores the chooser, the assign check box
 * and its container in fields of the hosting LoopActivity for the activity to read and set.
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

public class FragmentWeek extends Fragment {

    View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes, so onCreateView may run more than once on the same
        // instance.
        this.setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.getInstance().e("oncreateView  in Frag week begin");
        view = inflater.inflate(R.layout.loop_week, container, false);
        // The seven labels added below start with Sunday, so position 0 is Sunday and position 6
        // is Saturday; this order is what ties a chooser position to a weekday.
        view.setBackgroundColor(AcApp.deepBkColor);
        ((CheckBox) view.findViewById(R.id.rbAssignWeek)).setTextColor(AcApp.mainBkTextColor);
        ((LoopActivity) getActivity()).weekMultiChoose = (MultiLineChooseLayout) view.findViewById(R.id.weekMultiChoose);
        ((LoopActivity) getActivity()).mWeekData.add("日");
        ((LoopActivity) getActivity()).mWeekData.add("一");
        ((LoopActivity) getActivity()).mWeekData.add("二");
        ((LoopActivity) getActivity()).mWeekData.add("三");
        ((LoopActivity) getActivity()).mWeekData.add("四");
        ((LoopActivity) getActivity()).mWeekData.add("五");
        ((LoopActivity) getActivity()).mWeekData.add("六");
        ((LoopActivity) getActivity()).weekMultiChoose.setList(((LoopActivity) getActivity()).mWeekData);
        ((LoopActivity) getActivity()).rbAssignWeek= (CheckBox) view.findViewById(R.id.rbAssignWeek);
        ((LoopActivity) getActivity()).assignWeek = (LinearLayout) view.findViewById(R.id.assignWeek);
        LogUtils.getInstance().e("oncreateView  in Frag week end");

        return view;

    }

}
