// A small replacement of the calendar view library's CalendarLayout, written for this project, with the members its callers use.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical layout holding a CalendarView and the content under it. Expanded, the calendar shows its month; shrunk,
 * only the selected week. A vertical swipe that starts on the calendar shrinks it (up) or expands it (down).
 */
public class CalendarLayout extends LinearLayout {
    private CalendarView calendar;
    private float downX, downY;
    private boolean onCalendar;

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    private CalendarView calendar() {
        if (calendar == null) calendar = find(this);
        return calendar;
    }

    private static CalendarView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof CalendarView) return (CalendarView) v;
            if (v instanceof ViewGroup) {
                CalendarView c = find((ViewGroup) v);
                if (c != null) return c;
            }
        }
        return null;
    }

    public boolean isExpand() {
        return calendar() == null || !calendar().isWeekMode();
    }

    public void expand() {
        if (calendar() != null) calendar().setWeekMode(false);
    }

    public void shrink() {
        if (calendar() != null) calendar().setWeekMode(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            Rect r = new Rect();
            onCalendar = calendar() != null && calendar().getGlobalVisibleRect(r)
                    && r.contains((int) e.getRawX(), (int) e.getRawY());
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && onCalendar) {
            float dy = e.getY() - downY;
            if (Math.abs(dy) > 24 * getResources().getDisplayMetrics().density && Math.abs(dy) > Math.abs(e.getX() - downX)) {
                if (dy < 0) shrink();
                else expand();
                onCalendar = false;
                return true;
            }
        }
        return false;
    }
}
