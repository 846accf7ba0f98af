// A small replacement of the calendar view library's CalendarView, written for this project, with the members its callers use.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * A month grid drawn on the canvas, weeks starting on Sunday, with the lunar day under each number. Tapping a day
 * selects it; a horizontal swipe turns the month (a week in week mode, a year in the year view). The year view shows
 * the twelve months of a year; tapping one opens that month. Saturday and Sunday use the scheme text colours, today
 * gets a ring in the scheme colour, the selected day a light disc.
 */
public class CalendarView extends View {
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private static final int MIN_YEAR = 1901, MAX_YEAR = 2099;
    private final float dp;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Calendar cur, selected;
    private boolean weekMode, yearMode;
    private int shownYear;
    private int weekBarColor, textColor = 0xFF333333, schemeColor = 0xFF3F8EF5,
            schemeTextColor = 0xFFE04040, schemeLunarColor = 0xFFE04040;
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearListener;
    private float downX, downY;
    private final SparseArray<String> lunarTexts = new SparseArray<>();

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
        updateCurrentDate();
        selected = cur;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener l) { selectListener = l; }

    public void setOnYearChangeListener(OnYearChangeListener l) { yearListener = l; }

    /** Background and text colour of the week bar (the day names); day numbers use the same text colour. */
    public void setWeeColor(int weekBackground, int weekTextColor) {
        weekBarColor = weekBackground;
        textColor = weekTextColor;
    }

    public void setWeekBarTextColor(int color) { textColor = color; }

    /**
     * In this stub the scheme colours only set the weekend day and lunar text colours
     * (schemeTextColor, schemeLunarColor) and the ring around today (schemeColor). In the calendar
     * view library they colour the days that have been given a scheme mark, and this stub has no
     * scheme marks at all.
     */
    public void setSchemeColor(int schemeColor, int schemeLunarColor, int schemeTextColor) {
        this.schemeColor = schemeColor;
        this.schemeLunarColor = schemeLunarColor;
        this.schemeTextColor = schemeTextColor;
    }

    public void updateWeekBar() { invalidate(); }

    public void update() { invalidate(); }

    /** Reads today's date again (the day may have changed while the app was away). */
    public void updateCurrentDate() {
        cur = Calendar.of(java.util.Calendar.getInstance());
        invalidate();
    }

    public int getCurYear() { return cur.getYear(); }

    public int getCurMonth() { return cur.getMonth(); }

    public int getCurDay() { return cur.getDay(); }

    public Calendar getCurCalendar() { return cur; }

    public Calendar getSelectedCalendar() { return selected; }

    /** Leaves the year view and selects today. */
    public void scrollToCurrent() {
        updateCurrentDate();
        setYearMode(false);
        select(cur, false);
    }

    public void showYearSelectLayout(int year) {
        shownYear = year;
        setYearMode(true);
    }

    void setWeekMode(boolean week) {
        weekMode = week;
        requestLayout();
        invalidate();
    }

    boolean isWeekMode() { return weekMode; }

    private void setYearMode(boolean year) {
        yearMode = year;
        requestLayout();
        invalidate();
    }

    private void select(Calendar c, boolean isClick) {
        if (c.getYear() < MIN_YEAR || c.getYear() > MAX_YEAR) {
            if (selectListener != null) selectListener.onCalendarOutOfRange(c);
            return;
        }
        selected = c;
        requestLayout();
        invalidate();
        if (selectListener != null) selectListener.onCalendarSelect(c, isClick);
    }

    /** The Sunday that starts the first shown row: of the selected week in week mode, else of the month's first week. */
    private java.util.Calendar firstShown() {
        java.util.Calendar g = selected.toJava();
        if (!weekMode) g.set(java.util.Calendar.DAY_OF_MONTH, 1);
        g.add(java.util.Calendar.DAY_OF_MONTH, 1 - g.get(java.util.Calendar.DAY_OF_WEEK));
        return g;
    }

    private int rows() {
        if (yearMode) return 4;
        if (weekMode) return 1;
        java.util.Calendar g = selected.toJava();
        g.set(java.util.Calendar.DAY_OF_MONTH, 1);
        int lead = g.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        return (lead + g.getActualMaximum(java.util.Calendar.DAY_OF_MONTH) + 6) / 7;
    }

    private float barHeight() { return 28 * dp; }

    private float cellHeight() { return 48 * dp; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (barHeight() + rows() * cellHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop(), w = getWidth() - getPaddingLeft() - getPaddingRight(), bar = barHeight(),
                ch = cellHeight();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        if (weekBarColor != 0) {
            paint.setColor(weekBarColor);
            canvas.drawRect(getPaddingLeft(), top, getPaddingLeft() + w, top + bar, paint);
        }
        paint.setColor(textColor);
        paint.setTextSize(13 * dp);
        if (yearMode) {
            canvas.drawText(shownYear + "年", getPaddingLeft() + w / 2, top + bar * 0.7f, paint);
            float cw = w / 3;
            for (int i = 0; i < 12; i++) {
                float cx = getPaddingLeft() + cw * (i % 3 + 0.5f), cy = top + bar + ch * (i / 3 + 0.5f);
                if (shownYear == selected.getYear() && i + 1 == selected.getMonth()) disc(canvas, cx, cy, cw * 0.35f);
                if (shownYear == cur.getYear() && i + 1 == cur.getMonth()) ring(canvas, cx, cy, cw * 0.35f);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(textColor);
                paint.setTextSize(16 * dp);
                canvas.drawText((i + 1) + "月", cx, cy + 6 * dp, paint);
            }
            return;
        }
        float cw = w / 7;
        String names = "日一二三四五六";
        for (int i = 0; i < 7; i++) {
            canvas.drawText(names.substring(i, i + 1), getPaddingLeft() + cw * (i + 0.5f), top + bar * 0.7f, paint);
        }
        java.util.Calendar g = firstShown();
        for (int i = 0; i < rows() * 7; i++, g.add(java.util.Calendar.DAY_OF_MONTH, 1)) {
            Calendar c = Calendar.of(g);
            float cx = getPaddingLeft() + cw * (i % 7 + 0.5f), cy = top + bar + ch * (i / 7 + 0.5f);
            if (c.sameDay(selected)) disc(canvas, cx, cy, Math.min(cw, ch) * 0.46f);
            if (c.sameDay(cur)) ring(canvas, cx, cy, Math.min(cw, ch) * 0.46f);
            boolean weekend = i % 7 == 0 || i % 7 == 6;
            int alpha = c.getMonth() == selected.getMonth() || weekMode ? 255 : 90;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(weekend ? schemeTextColor : textColor);
            paint.setAlpha(alpha);
            paint.setTextSize(16 * dp);
            paint.setFakeBoldText(c.sameDay(cur));
            canvas.drawText(String.valueOf(c.getDay()), cx, cy, paint);
            paint.setFakeBoldText(false);
            paint.setColor(weekend ? schemeLunarColor : textColor);
            paint.setAlpha(alpha * 3 / 4);
            paint.setTextSize(10 * dp);
            int key = c.getYear() * 10000 + c.getMonth() * 100 + c.getDay();
            String lunar = lunarTexts.get(key);
            // The lunar line here only ever shows the lunar day, or the month's name on its first
            // day. The library's calendar view can also show solar terms and festivals in that
            // place.
            if (lunar == null) lunarTexts.put(key, lunar = c.lunarText());
            canvas.drawText(lunar, cx, cy + 14 * dp, paint);
        }
        paint.setAlpha(255);
    }

    private void disc(Canvas canvas, float cx, float cy, float r) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(60, Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
        canvas.drawCircle(cx, cy, r, paint);
    }

    private void ring(Canvas canvas, float cx, float cy, float r) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f * dp);
        paint.setColor(schemeColor);
        canvas.drawCircle(cx, cy, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        }
        if (e.getActionMasked() != MotionEvent.ACTION_UP) {
            super.onTouchEvent(e);
            return true;
        }
        float dx = e.getX() - downX, dy = e.getY() - downY;
        if (Math.abs(dx) > 40 * dp && Math.abs(dx) > Math.abs(dy)) {
            // a swipe is no click: cancel the press so the click listener does not hear it
            MotionEvent cancel = MotionEvent.obtain(e);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            turn(dx < 0 ? 1 : -1);
            return true;
        }
        if (Math.abs(dx) < 16 * dp && Math.abs(dy) < 16 * dp) tap(e.getX(), e.getY());
        super.onTouchEvent(e);
        return true;
    }

    private void turn(int step) {
        if (yearMode) {
            if (shownYear + step < MIN_YEAR || shownYear + step > MAX_YEAR) return;
            shownYear += step;
            invalidate();
            if (yearListener != null) yearListener.onYearChange(shownYear);
            return;
        }
        java.util.Calendar g = selected.toJava();
        g.add(weekMode ? java.util.Calendar.DAY_OF_MONTH : java.util.Calendar.MONTH, weekMode ? 7 * step : step);
        select(Calendar.of(g), false);
    }

    private void tap(float x, float y) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        int row = (int) ((y - getPaddingTop() - barHeight()) / cellHeight());
        if (y < getPaddingTop() + barHeight() || row >= rows() || x < getPaddingLeft()) return;
        if (yearMode) {
            int col = Math.min(2, (int) ((x - getPaddingLeft()) / (w / 3)));
            java.util.Calendar g = new java.util.GregorianCalendar(shownYear, row * 3 + col, 1);
            g.set(java.util.Calendar.DAY_OF_MONTH, Math.min(selected.getDay(), g.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)));
            setYearMode(false);
            select(Calendar.of(g), false);
            return;
        }
        java.util.Calendar g = firstShown();
        g.add(java.util.Calendar.DAY_OF_MONTH, row * 7 + Math.min(6, (int) ((x - getPaddingLeft()) / (w / 7))));
        select(Calendar.of(g), true);
    }
}
