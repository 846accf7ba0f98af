// A small replacement of the tag view library's TagView, written for this project, with the members its callers use.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/** One chip of a TagContainerLayout: its text in a rounded outline. */
public class TagView extends TextView {
    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }

    TagView(Context context, String text) {
        super(context);
        float dp = context.getResources().getDisplayMetrics().density;
        setText(text);
        setTextSize(14);
        setTextColor(0xFF444444);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setPadding((int) (12 * dp), (int) (5 * dp), (int) (12 * dp), (int) (5 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(15 * dp);
        bg.setColor(0xFFDFF1F7);
        bg.setStroke((int) dp, 0x8833B5E5);
        setBackground(bg);
    }
}
