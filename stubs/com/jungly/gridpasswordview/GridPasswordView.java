// A small replacement of the grid password view library's GridPasswordView, written for this project, with the members its callers use.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of cells (android:maxLength of them, 6 by default) over a hidden EditText; each typed character shows as a
 * dot in its cell. The listener hears every change and, when all cells are filled, the finished input.
 */
public class GridPasswordView extends FrameLayout {
    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    private final EditText input;
    private final TextView[] cells;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub sets the number of cells from android:maxLength, defaulting to 6. The library
        // reads its own gpvPasswordLength attribute, which also defaults to 6.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLength});
        int n = a.getInt(0, 6);
        a.recycle();
        float dp = context.getResources().getDisplayMetrics().density;
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(n)});
        input.setTextColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        input.setBackground(null);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout row = new LinearLayout(context);
        cells = new TextView[n];
        for (int i = 0; i < n; i++) {
            cells[i] = new TextView(context);
            cells[i].setGravity(Gravity.CENTER);
            cells[i].setTextSize(20);
            cells[i].setMinHeight((int) (44 * dp));
            GradientDrawable border = new GradientDrawable();
            border.setStroke((int) dp, 0xFF999999);
            cells[i].setBackground(border);
            row.addView(cells[i], new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void afterTextChanged(Editable s) {
                // The mask is always this fixed dot. The library can instead show the characters,
                // or another mask, through its gpvPasswordType and gpvPasswordTransformation
                // attributes.
                for (int i = 0; i < cells.length; i++) cells[i].setText(i < s.length() ? "●" : "");
                if (listener == null) return;
                listener.onTextChanged(s.toString());
                if (s.length() == cells.length) listener.onInputFinish(s.toString());
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener l) {
        listener = l;
    }

    public String getPassWord() {
        return input.getText().toString();
    }

    /** Focuses the hidden input and opens the keyboard. */
    public void forceInputViewGetFocus() {
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }
}
