/*
 * A square face with a ring, twelve ticks and three hands is drawn entirely through line(), which
 * maps a fraction of a turn to a radial segment. Each onDraw pass reads the time and the colours
 * afresh, then schedules its own next pass.
 */
package top.talnevo.dokeep.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.Calendar;

import top.talnevo.dokeep.AcApp;

/**
 * An analog clock of the current time, in the colours of the current colour set; it redraws every
 * second while shown.
 */
public class YcAnalogClock extends View {
    private static final int DEFAULT_SIZE_DP = 200;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public YcAnalogClock(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        // Takes the smaller of the two resolved sizes so the view stays square; at density 2 the
        // default asks for 400 px.
        size = Math.min(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) * 0.9f;
        paint.setColor(AcApp.mainBkTextColor);
        paint.setStrokeWidth(r / 30);
        canvas.drawCircle(cx, cy, r, paint);
        // Every third tick (12, 3, 6, 9) starts at 0.8 r instead of 0.88 r, so it is longer.
        for (int i = 0; i < 12; i++)
            line(canvas, cx, cy, i / 12f, i % 3 == 0 ? r * 0.8f : r * 0.88f, r);

        Calendar now = Calendar.getInstance();
        float seconds = now.get(Calendar.SECOND);
        float minutes = now.get(Calendar.MINUTE) + seconds / 60f;
        // Fractions carry over: at 3:30 the hour hand sits at 3.5/12 of a turn, halfway to 4. HOUR
        // runs from 0 to 11.
        float hours = now.get(Calendar.HOUR) + minutes / 60f;
        paint.setStrokeWidth(r / 14);
        line(canvas, cx, cy, hours / 12f, 0, r * 0.5f);
        paint.setStrokeWidth(r / 22);
        line(canvas, cx, cy, minutes / 60f, 0, r * 0.72f);
        paint.setColor(AcApp.deepBkTextColor2);
        paint.setStrokeWidth(r / 60);
        // Starting at -0.15 r makes the second hand overhang the centre on the opposite side.
        line(canvas, cx, cy, seconds / 60f, -r * 0.15f, r * 0.85f);
        postInvalidateDelayed(1000);
    }

    /** A radial line at the given fraction of a turn clockwise from 12, between two radii. */
    private void line(Canvas canvas, float cx, float cy, float turn, float from, float to) {
        double angle = turn * 2 * Math.PI;
        float sin = (float) Math.sin(angle);
        float cos = (float) Math.cos(angle);
        // Screen y grows downward, so cos is subtracted: a turn of 0 points straight up and 0.25
        // points right.
        canvas.drawLine(cx + sin * from, cy - cos * from, cx + sin * to, cy - cos * to, paint);
    }
}
