// A small replacement of the charting library's CombinedChart, written for this project, with the members its callers use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * Bars and lines over one x axis, each data set against the left or the right y axis, with axis labels (x labels from
 * the x axis' formatter), optional grid lines, the legend and the entry values. Drawn plainly, no touch handling.
 */
public class CombinedChart extends View {
    /**
     * The library's DrawOrder also has BUBBLE, CANDLE and SCATTER and by default draws all five
     * kinds; this stub knows only bars and lines.
     */
    public enum DrawOrder { BAR, LINE }

    private final float dp;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis left = new YAxis(YAxis.AxisDependency.LEFT), right = new YAxis(YAxis.AxisDependency.RIGHT);
    private DrawOrder[] order = {DrawOrder.BAR, DrawOrder.LINE};
    private final ValueFormatter valueFormat = new ValueFormatter();
    /**
     * The grid background starts on here, while the library's bar and line charts start with it
     * off.
     */
    private boolean gridBackground = true, barShadow;
    private CombinedData data;
    private RectF plot;
    private float xMin, xMax;

    public CombinedChart(Context context) {
        this(context, null);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
    }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return left; }

    public YAxis getAxisRight() { return right; }

    public void setDrawGridBackground(boolean b) { gridBackground = b; }

    public void setDrawBarShadow(boolean b) { barShadow = b; }

    /** This chart has no touch highlighting, so there is nothing to switch. */
    public void setHighlightFullBarEnabled(boolean b) {}

    public void setDrawOrder(DrawOrder[] order) { this.order = order; }

    public void setData(CombinedData data) {
        this.data = data;
        invalidate();
    }

    /** {min, max} of the entries drawn against the axis (the other axis' range, or 0..1, when it has none). */
    private float[] range(YAxis axis) {
        float lo = 0, hi = 0;
        boolean any = false;
        for (int pass = 0; pass < 2 && !any; pass++) {
            for (DataSet<?> s : data.sets()) {
                if ((s.dependency == axis.side) == (pass == 1)) continue;
                for (Entry e : s.entries) {
                    lo = Math.min(lo, e.getY());
                    hi = Math.max(hi, e.getY());
                    any = true;
                }
            }
        }
        if (!Float.isNaN(axis.min)) lo = axis.min;
        if (!Float.isNaN(axis.max)) hi = axis.max;
        if (hi <= lo) hi = lo + 1;
        // The range always takes in 0, because lo and hi start at 0, and gets 5 percent headroom
        // above only; the library's YAxis by default follows the data without pulling in zero and
        // leaves 10 percent of the span both above and below.
        return new float[]{lo, hi + (hi - lo) * 0.05f};
    }

    private float step(float span, int count, float granularity) {
        float raw = Math.max(span / Math.max(1, count), granularity);
        float mag = (float) Math.pow(10, Math.floor(Math.log10(raw)));
        for (float m : new float[]{1, 2, 5, 10}) if (m * mag >= raw) return m * mag;
        return raw;
    }

    private float px(float x) { return plot.left + (x - xMin) / (xMax - xMin) * plot.width(); }

    private float py(float y, float[] r) { return plot.bottom - (y - r[0]) / (r[1] - r[0]) * plot.height(); }

    private void text(float size, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size * dp);
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingRight(), h = getHeight() - getPaddingBottom();
        if (data == null || data.sets().isEmpty()) {
            text(12, 0xFF888888);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float[] lr = range(left), rr = range(right);
        xMin = Float.isNaN(xAxis.min) ? Float.MAX_VALUE : xAxis.min;
        xMax = Float.isNaN(xAxis.max) ? -Float.MAX_VALUE : xAxis.max;
        for (DataSet<?> s : data.sets()) for (Entry e : s.entries) {
            if (Float.isNaN(xAxis.min)) xMin = Math.min(xMin, e.getX() - 0.5f);
            if (Float.isNaN(xAxis.max)) xMax = Math.max(xMax, e.getX() + 0.5f);
        }
        if (xMax <= xMin) { xMin = 0; xMax = 1; }
        float top = getPaddingTop() + 4 * dp, bottom = h - 4 * dp;
        float legendH = drawLegend(canvas, false, 0);
        if (legend.enabled && !legend.inside) {
            if (legend.vertical == Legend.LegendVerticalAlignment.BOTTOM) bottom -= legendH;
            else top += legendH;
        }
        paint.setTextSize(xAxis.textSize * dp);
        float xLabel = xAxis.enabled ? paint.getTextSize() * 1.5f : 0;
        if (xAxis.position == XAxis.XAxisPosition.BOTTOM) bottom -= xLabel;
        else top += xLabel;
        float lw = labelWidth(left, lr), rw = labelWidth(right, rr);
        plot = new RectF(getPaddingLeft() + lw, top + 6 * dp, w - rw, bottom);
        if (plot.width() <= 0 || plot.height() <= 0) return;
        if (gridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(plot, paint);
        }
        yLabels(canvas, left, lr, true);
        yLabels(canvas, right, rr, false);
        if (xAxis.enabled) {
            float st = step(xMax - xMin, (int) (plot.width() / (xAxis.textSize * dp * 5)), xAxis.granularity);
            text(xAxis.textSize, xAxis.textColor);
            paint.setTextAlign(Paint.Align.CENTER);
            float ly = xAxis.position == XAxis.XAxisPosition.BOTTOM ? plot.bottom + paint.getTextSize() * 1.2f : plot.top - paint.getTextSize() * 0.5f;
            for (float v = (float) Math.ceil(xMin / st) * st; v < xMax; v += st) {
                if (xAxis.gridLines) gridLine(canvas, px(v), plot.top, px(v), plot.bottom, xAxis.textColor);
                canvas.drawText(xAxis.formatter.getFormattedValue(v), px(v), ly, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp);
        paint.setColor(xAxis.textColor);
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        canvas.save();
        canvas.clipRect(plot.left, plot.top - 20 * dp, plot.right, plot.bottom);
        for (DrawOrder o : order) {
            if (o == DrawOrder.BAR && data.barData != null)
                for (BarDataSet s : data.barData.sets) drawBars(canvas, s, s.dependency == YAxis.AxisDependency.LEFT ? lr : rr);
            if (o == DrawOrder.LINE && data.lineData != null)
                for (LineDataSet s : data.lineData.sets) drawLine(canvas, s, s.dependency == YAxis.AxisDependency.LEFT ? lr : rr);
        }
        canvas.restore();
        drawLegend(canvas, true, legend.vertical == Legend.LegendVerticalAlignment.BOTTOM ? h - legendH
                : legend.inside ? plot.top : getPaddingTop());
        if (description.enabled && !description.text.isEmpty()) {
            text(description.textSize, description.textColor);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.text, plot.right - 4 * dp, plot.bottom - 4 * dp, paint);
        }
    }

    private float labelWidth(YAxis axis, float[] r) {
        if (!axis.enabled) return 4 * dp;
        paint.setTextSize(axis.textSize * dp);
        return Math.max(paint.measureText(axis.formatter.getFormattedValue(r[0])),
                paint.measureText(axis.formatter.getFormattedValue(r[1]))) + 8 * dp;
    }

    private void yLabels(Canvas canvas, YAxis axis, float[] r, boolean isLeft) {
        if (!axis.enabled) return;
        float st = step(r[1] - r[0], 5, axis.granularity);
        for (float v = (float) Math.ceil(r[0] / st) * st; v <= r[1]; v += st) {
            if (axis.gridLines) gridLine(canvas, plot.left, py(v, r), plot.right, py(v, r), axis.textColor);
            text(axis.textSize, axis.textColor);
            paint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
            canvas.drawText(axis.formatter.getFormattedValue(v), isLeft ? plot.left - 4 * dp : plot.right + 4 * dp,
                    py(v, r) + paint.getTextSize() / 3, paint);
        }
    }

    private void gridLine(Canvas canvas, float x0, float y0, float x1, float y1, int color) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0.5f * dp);
        // Grid lines take the axis' text colour at alpha 0x40, unlike the library, which draws
        // them in each axis' own grid colour.
        paint.setColor(color & 0x00FFFFFF | 0x40000000);
        canvas.drawLine(x0, y0, x1, y1, paint);
    }

    private void value(Canvas canvas, DataSet<?> s, float v, float x, float y, boolean below) {
        if (!s.drawValues) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(s.valueTextSize * dp);
        paint.setColor(s.valueTextColor);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(valueFormat.getFormattedValue(v), x,
                below ? y + paint.getTextSize() * 1.1f : y - 3 * dp, paint);
    }

    private void drawBars(Canvas canvas, BarDataSet s, float[] r) {
        float half = data.barData.barWidth / 2, zero = py(Math.max(r[0], 0), r);
        List<BarEntry> entries = s.entries;
        for (int i = 0; i < entries.size(); i++) {
            BarEntry e = entries.get(i);
            float l = px(e.getX() - half), rt = px(e.getX() + half), y = py(e.getY(), r);
            paint.setStyle(Paint.Style.FILL);
            if (barShadow) {
                paint.setColor(0x20000000);
                canvas.drawRect(l, plot.top, rt, plot.bottom, paint);
            }
            paint.setColor(s.colors[i % s.colors.length]);
            canvas.drawRect(l, Math.min(y, zero), rt, Math.max(y, zero), paint);
            value(canvas, s, e.getY(), (l + rt) / 2, y, e.getY() < 0);
        }
    }

    private void drawLine(Canvas canvas, LineDataSet s, float[] r) {
        Path path = new Path();
        for (int i = 0; i < s.entries.size(); i++) {
            Entry e = s.entries.get(i);
            if (i == 0) path.moveTo(px(e.getX()), py(e.getY(), r));
            else path.lineTo(px(e.getX()), py(e.getY(), r));
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(s.lineWidth * dp);
        paint.setColor(s.colors[0]);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        for (Entry e : s.entries) {
            float x = px(e.getX()), y = py(e.getY(), r);
            paint.setColor(s.circleColor);
            canvas.drawCircle(x, y, s.circleRadius * dp, paint);
            paint.setColor(s.circleHoleColor);
            canvas.drawCircle(x, y, s.circleRadius * dp / 2, paint);
            value(canvas, s, e.getY(), x, y - s.circleRadius * dp, false);
        }
    }

    /** Lays out (and when draw, draws from y = top) the legend; returns its height. */
    private float drawLegend(Canvas canvas, boolean draw, float top) {
        if (!legend.enabled) return 0;
        paint.setTextSize(legend.textSize * dp);
        paint.setTextAlign(Paint.Align.LEFT);
        float line = paint.getTextSize() * 1.4f, box = paint.getTextSize() * 0.8f, gap = 8 * dp;
        float avail = getWidth() - getPaddingLeft() - getPaddingRight();
        List<DataSet<?>> sets = data.sets();
        // split the entries into lines, then place each line by the horizontal alignment
        int start = 0, lines = 0;
        while (start < sets.size()) {
            int end = start;
            float width = 0;
            do {
                float ew = box + 4 * dp + paint.measureText(sets.get(end).label) + (end > start ? gap : 0);
                if (end > start && (legend.orientation == Legend.LegendOrientation.VERTICAL
                        || legend.wordWrap && width + ew > avail)) break;
                width += ew;
                end++;
            } while (end < sets.size());
            if (draw) {
                float x = legend.horizontal == Legend.LegendHorizontalAlignment.LEFT ? getPaddingLeft()
                        : legend.horizontal == Legend.LegendHorizontalAlignment.RIGHT ? getWidth() - getPaddingRight() - width
                        : getPaddingLeft() + (avail - width) / 2;
                float y = top + line * (lines + 1) - line * 0.3f;
                for (int i = start; i < end; i++) {
                    DataSet<?> s = sets.get(i);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(s.colors[0]);
                    canvas.drawRect(x, y - box, x + box, y, paint);
                    paint.setColor(legend.textColor);
                    canvas.drawText(s.label, x + box + 4 * dp, y, paint);
                    x += box + 4 * dp + paint.measureText(s.label) + gap;
                }
            }
            lines++;
            start = end;
        }
        return lines * line;
    }
}
