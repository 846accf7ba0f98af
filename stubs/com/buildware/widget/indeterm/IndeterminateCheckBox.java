// A small replacement of the indeterminate check box library's IndeterminateCheckBox, written for this project, with the members its callers use.
package com.buildware.widget.indeterm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check box with a third state, indeterminate (state null), drawn as a dash in the empty box. A click on an
 * indeterminate box checks it. Each change of state is reported to the listener, null for indeterminate.
 */
public class IndeterminateCheckBox extends CheckBox {
    public interface OnStateChangedListener {
        void onStateChanged(IndeterminateCheckBox checkBox, Boolean newState);
    }

    private boolean indeterminate;
    private OnStateChangedListener listener;
    private Paint dash;

    public IndeterminateCheckBox(Context context) {
        super(context);
    }

    public IndeterminateCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStateChangedListener(OnStateChangedListener l) {
        listener = l;
    }

    /** null when indeterminate, else whether it is checked. */
    public Boolean getState() {
        return indeterminate ? null : isChecked();
    }

    public void setIndeterminate(boolean indeterminate) {
        boolean changed = indeterminate != this.indeterminate;
        if (indeterminate) super.setChecked(false);
        this.indeterminate = indeterminate;
        invalidate();
        if (changed && listener != null) listener.onStateChanged(this, getState());
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = indeterminate || checked != isChecked();
        indeterminate = false;
        super.setChecked(checked);
        invalidate();
        if (changed && listener != null) listener.onStateChanged(this, checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable box = getButtonDrawable();
        if (!indeterminate || box == null) return;
        if (dash == null) dash = new Paint();
        dash.setColor(getCurrentTextColor());
        Rect r = box.getBounds();
        float h = getResources().getDisplayMetrics().density;
        canvas.drawRect(r.centerX() - r.width() / 4f, r.centerY() - h, r.centerX() + r.width() / 4f, r.centerY() + h, dash);
    }
}
