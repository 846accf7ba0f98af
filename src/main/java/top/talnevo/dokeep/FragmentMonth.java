/*
 * Builds the month page of the loop editor. It inflates the layout, colours the background and
 * check boxes from AcApp, fills a chooser with the months 1 to 12, and stores the chooser, the
 * assign and lunar check boxes and the assign container in fields of the hosting LoopActivity.
 * From then on, the activity works with those widgets directly.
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

public class FragmentMonth extends Fragment {
    /**
     * Upper bound of the month list; the loop runs 1 to 12 inclusive, giving 12 entries.
     */
    public static final int MAX_MONTH_INT = 12;
    View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes; only the view and the activity's month fields are
        // rebuilt.
        this.setRetainInstance(true);

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.getInstance().e("oncreateView  in Frag Month begin");
        view = inflater.inflate(R.layout.loop_month, container, false);
        view.setBackgroundColor(AcApp.deepBkColor);
        ((CheckBox) view.findViewById(R.id.cbUseLunarMonth)).setTextColor(AcApp.mainBkTextColor);
        ((CheckBox) view.findViewById(R.id.rbAssignMonth)).setTextColor(AcApp.mainBkTextColor);
        ((LoopActivity) getActivity()).monthMultiChoose= (MultiLineChooseLayout) view.findViewById(R.id.monthMultiChoose);
        // Appends "1" to "12", so position i holds month i+1; for example, position 0 is "1" and
        // position 11 is "12".
        for (int month =1; month<= MAX_MONTH_INT; month++) {
            ((LoopActivity) getActivity()).mMonthData.add(String.valueOf(month));
        }
        ((LoopActivity) getActivity()).monthMultiChoose.setList(((LoopActivity) getActivity()).mMonthData);
        ((LoopActivity) getActivity()).rbAssignMonth= (CheckBox) view.findViewById(R.id.rbAssignMonth);
        ((LoopActivity) getActivity()).assignMonth= (LinearLayout) view.findViewById(R.id.assignMonth);
        ((LoopActivity) getActivity()).useLunarMonth = (CheckBox) view.findViewById(R.id.cbUseLunarMonth);
        ((LoopActivity) getActivity()).useLunarMonth = (CheckBox) view.findViewById(R.id.cbUseLunarMonth);
        LogUtils.getInstance().e("oncreateView  in Frag Month end");
        return view;
    }

}
