// A small replacement of the multi-line choose library's MultiLineChooseLayout, written for this project, with the members its callers use.
package com.ihidea.multilinechooselib;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Choice chips laid out in rows that wrap, one chip per text of the list. A click toggles a chip (multiple choice, the
 * default) or selects only it (android:choiceMode="singleChoice" in the layout), then tells the listener.
 */
public class MultiLineChooseLayout extends ViewGroup {
    public interface OnItemClickListener {
        void onItemClick(int position, String text);
    }

    private final float dp;
    private final boolean single;
    private OnItemClickListener listener;

    public MultiLineChooseLayout(Context context) {
        this(context, null);
    }

    public MultiLineChooseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.choiceMode});
        single = a.getInt(0, AbsListView.CHOICE_MODE_MULTIPLE) == AbsListView.CHOICE_MODE_SINGLE;
        a.recycle();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    /** Replaces the chips by one per text, none selected. */
    public void setList(List<String> list) {
        removeAllViews();
        for (String s : list) {
            TextView chip = new TextView(getContext());
            chip.setText(s);
            chip.setTextSize(14);
            chip.setGravity(Gravity.CENTER);
            chip.setSingleLine();
            chip.setPadding((int) (10 * dp), (int) (5 * dp), (int) (10 * dp), (int) (5 * dp));
            chip.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{0xFFFFFFFF, 0xFF555555}));
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_selected}, shape(0xFF3F8EF5));
            bg.addState(new int[]{}, shape(0xFFE3EEFD));
            chip.setBackground(bg);
            chip.setOnClickListener(v -> {
                int i = indexOfChild(v);
                if (single) setIndexItemSelected(i);
                else v.setSelected(!v.isSelected());
                if (listener != null) listener.onItemClick(i, ((TextView) v).getText().toString());
            });
            addView(chip);
        }
    }

    private GradientDrawable shape(int fill) {
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(14 * dp);
        d.setColor(fill);
        d.setStroke((int) dp, 0xFF3F8EF5);
        return d;
    }

    /** Selects the chip at index; in single choice the others are cleared. */
    public void setIndexItemSelected(int index) {
        if (index < 0 || index >= getChildCount()) return;
        if (single) for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(false);
        getChildAt(index).setSelected(true);
    }

    /** The first selected index, -1 if none. */
    public int getSelectedIndex() {
        for (int i = 0; i < getChildCount(); i++) if (getChildAt(i).isSelected()) return i;
        return -1;
    }

    public ArrayList<Integer> getAllItemSelectedIndex() {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) if (getChildAt(i).isSelected()) list.add(i);
        return list;
    }

    public void setAllSelected() {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(true);
    }

    public void setSelectedRevert() {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(!getChildAt(i).isSelected());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int gap = (int) (6 * dp), max = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowH = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            measureChild(c, widthMeasureSpec, heightMeasureSpec);
            if (x > 0 && x + c.getMeasuredWidth() > max) {
                y += rowH + gap;
                x = rowH = 0;
            }
            x += c.getMeasuredWidth() + gap;
            widest = Math.max(widest, x - gap);
            rowH = Math.max(rowH, c.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowH + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int gap = (int) (6 * dp), max = r - l - getPaddingRight(), x = getPaddingLeft(), y = getPaddingTop(), rowH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (x > getPaddingLeft() && x + c.getMeasuredWidth() > max) {
                y += rowH + gap;
                x = getPaddingLeft();
                rowH = 0;
            }
            c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
            x += c.getMeasuredWidth() + gap;
            rowH = Math.max(rowH, c.getMeasuredHeight());
        }
    }
}
