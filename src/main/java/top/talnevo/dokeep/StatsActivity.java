/*
 * Draws a combined chart of word-count changes from the itemhis table, grouped by calendar day,
 * weekday, hour of day or month. Each button calls refreshChart with a mode number. refreshChart
 * replaces the chart view, sets up the axes and an x label formatter, builds the data on a worker
 * thread and hands it to the chart on the UI thread. generateChartData groups rows in SQLite,
 * fills empty periods, and yields a running-total line on the left axis with per-period net-change
 * bars on the right.
 */
package top.talnevo.dokeep;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;

import top.talnevo.dokeep.util.DbContext;
import top.talnevo.dokeep.util.DbHelper;
import top.talnevo.dokeep.util.LeakUtil;
import top.talnevo.dokeep.util.ViewUtils;
import top.talnevo.dokeep.util.YcDateUtil;

public class StatsActivity extends AppCompatActivity {
    /**
     * Indexed by SQLite's %w weekday number, where 0 is Sunday.
     */
    private final String[] weekday = new String[]{"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Start of the first grouped period in milliseconds for day mode, 0 for the other modes, and
     * -1 before any row is read. It is written on the worker thread and read by the x label
     * formatter.
     */
    private static long firstDay = -1;

    private SharedPreferences prefs;


    /**
     * byWhat selects the grouping: 1 day, 2 weekday, 3 hour, 4 month. Each call builds a new chart
     * that replaces the first child of llChart.
     */
    private void refreshChart(final int byWhat, boolean initChart) {

        CombinedChart mChart = new CombinedChart(getApplicationContext());
        mChart.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        LinearLayout llChart = (LinearLayout) findViewById(R.id.llChart);

        if (llChart.getChildCount() > 0) {
            llChart.removeViewAt(0);
        }
        llChart.addView(mChart);

        mChart.getDescription().setEnabled(true);

        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setHighlightFullBarEnabled(false);
        // Bars are drawn first, so the running-total line sits on top of them.
        mChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE
        });

        Legend l = mChart.getLegend();
        l.setWordWrapEnabled(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setTextSize(14f);
        l.setTextColor(AcApp.mainBkTextColor);
        l.setDrawInside(false);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setTextSize(12f);
        rightAxis.setTextColor(AcApp.mainBkTextColor);
        rightAxis.setDrawGridLines(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextSize(12f);
        leftAxis.setTextColor(AcApp.mainBkTextColor);

        final XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(AcApp.mainBkTextColor);
        xAxis.setTextSize(12f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Each period occupies one x unit, and its points sit at the unit's center, k + 0.5; the
        // granularity keeps label steps from dropping below about one unit.
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(0.98f);


        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (byWhat == 1) {
                    // Day mode turns the x value back into a date counted from firstDay at one day
                    // per unit.
                    return YcDateUtil.longToString((long) ((value + 0.5f) * 24 * 3600000f + firstDay), "MM-dd");
                } else if (byWhat == 2) {
                    // Weekday mode truncates the center value, so 3.5 gives index 3.
                    return weekday[(int) value % weekday.length];
                }

                return String.valueOf((int) (value));
            }
        });
        // The query and data building run off the UI thread; only the axis maximum, setData and
        // the redraw are posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final CombinedData data = new CombinedData();
                StatsActivity.this.generateChartData(data, byWhat);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Half a unit past the last center leaves room for the last bar.
                        xAxis.setAxisMaximum(data.getXMax() + 0.5f);
                        mChart.setData(data);
                        mChart.invalidate();
                    }
                });
            }
        }).start();

    }

    public void btnByDayClick(View v) {
        refreshChart(1, true);
    }

    public void btnByHourClick(View v) {
        refreshChart(3, true);
    }

    public void btnByMonthClick(View v) {
        refreshChart(4, true);
    }

    public void btnByWeekClick(View v) {
        refreshChart(2, true);
    }

    /**
     * Fills chartData with a line of running totals and bars of net change per period. The rows
     * come back sorted by group key, which lets gaps be filled in one forward pass.
     */
    public void generateChartData(CombinedData chartData, int byWhat) {
        LineData lineData = new LineData();

        ArrayList<Entry> entries = new ArrayList<>();
        ArrayList<BarEntry> barEntries = new ArrayList<>();

        long total = 0;

        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        firstDay = -1;

        String groupFormat = genByStr(byWhat);
        // Step between consecutive periods in key units: one day in milliseconds for day mode,
        // otherwise 1, because the key is already an integer.
        long delta = genByFact(byWhat);

        SQLiteDatabase db;
        DbHelper dbUtil;
        DbContext mContext = new DbContext(this.getApplicationContext());
        dbUtil = new DbHelper(mContext, "DoKeep.db");
        // Opens its own connection to DoKeep.db and closes it after the query.
        db = dbUtil.getWritableDatabase();

        // The strftime pattern from genByStr becomes the group key; increments and decrements are
        // summed per group after chgtime is converted to local time.
        Cursor cursor = db.rawQuery("select  " +
                "strftime('" + groupFormat + "', chgtime, 'localtime')," +
                " sum(chginccnt), sum(chgDecCnt)" +
                " from itemhis" +
                " group by 1 order by 1", null);
        long lastDay = -1, curDay;
        int netChange;

        while (cursor.moveToNext()) {
            if (byWhat == 1) {
                curDay = YcDateUtil.stringToLong(cursor.getString(0), "yyyy-MM-dd");
            } else {
                // Weekday, hour and month keys are digit strings such as "02", which parses to 2.
                curDay = Long.valueOf(cursor.getString(0));
            }

            if (firstDay == -1) {
                // Day mode counts from the first recorded date, while the other modes count from
                // 0, so empty periods before the first row are also filled. lastDay starts one
                // step earlier so that the first row itself gets no filler.
                firstDay = (byWhat == 1) ? curDay : 0;
                lastDay = firstDay - delta;
            }
            // fill the gaps between two recorded periods with empty entries
            while (curDay - lastDay > delta) {
                // Example in day mode: with rows on day 0 and day 3, the second row finds a gap of
                // three steps and adds days 1 and 2 at x 1.5 and 2.5. Each filler carries the
                // unchanged total and a zero bar.
                lastDay += delta;
                entries.add(new Entry((lastDay - firstDay) / (float) delta + 0.5f, total));
                barEntries.add(new BarEntry((lastDay - firstDay) / (float) delta + 0.5f, 0));
                yVals1.add(new BarEntry((lastDay - firstDay) / (float) delta + 0.5f, new float[]{0, 0}));
            }
            // Net change is increments minus decrements; the total accumulates across all periods
            // in key order.
            netChange = (cursor.getInt(1) - cursor.getInt(2));
            total += netChange;
            entries.add(new Entry((curDay - firstDay) / (float) delta + 0.5f, total));
            barEntries.add(new BarEntry((curDay - firstDay) / (float) delta + 0.5f, netChange));
            yVals1.add(new BarEntry((curDay - firstDay) / (float) delta + 0.5f
                    , new float[]{cursor.getInt(1), cursor.getInt(2)}));

            // In day mode the key is a date string, so Long.valueOf throws here; the empty catch
            // keeps that from stopping the loop.
            try {
                Log.e("stats", (curDay - firstDay) / (float) delta + 0.5f + " curday = " + cursor.getString(0) + "," + Long.valueOf(cursor.getString(0)) + " firstDay = " + firstDay + " "
                        + cursor.getString(1) + " " + cursor.getString(2) + " " + total + " " + netChange);
            } catch (Exception e) {

            }
            lastDay = curDay;
        }
        cursor.close();
        db.close();

        // The line plots the running total against the left axis.
        LineDataSet set1 = new LineDataSet(entries, "累计增加字数");
        set1.setColor(AcApp.mainBkTextColor);
        set1.setLineWidth(2.5f);
        set1.setCircleColor(AcApp.mainBkTextColor);
        set1.setCircleRadius(3f);
        set1.setCircleHoleColor(AcApp.mainBkTextColor);
        set1.setMode(LineDataSet.Mode.LINEAR);
        set1.setDrawValues(true);
        set1.setValueTextSize(10f);
        set1.setValueTextColor(AcApp.mainBkTextColor);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineData.addDataSet(set1);
        chartData.setData(lineData);

        // bar
        BarDataSet set2 = new BarDataSet(barEntries, "增加字数");
        set2.setColors(new int[]{AcApp.calWeekEndColor});
        set2.setValueTextColor(AcApp.calWeekEndColor);
        set2.setValueTextSize(10f);
        set2.setAxisDependency(YAxis.AxisDependency.RIGHT);

        BarData barData = new BarData(set2);
        barData.setBarWidth(0.90f);
        // CombinedData holds line and bar data separately, so this second setData adds the bars
        // without replacing the line.
        chartData.setData(barData);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setTheme(R.style.AppTheme);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stats);

        Bundle bundle = getIntent().getExtras();

        // Colors passed by the caller override the shared AcApp values; missing extras keep the
        // current ones.
        AcApp.mainBkColor = bundle.getInt("mainBkColor",
                AcApp.mainBkColor);
        AcApp.deepBkColor = bundle.getInt("deepBkColor",
                AcApp.deepBkColor);
        AcApp.mainBkTextColor = bundle.getInt("mainBkTextColor",
                AcApp.mainBkTextColor);
        AcApp.calWeekEndColor = bundle.getInt("calWeekEndColor",
                AcApp.calWeekEndColor);

        refreshChart(1, false);

    }

    @Override
    public void onDestroy() {
        ExitApp.getInstance().deleteActivity(this);
        ViewUtils.get().gcViews(getWindow().getDecorView());
        super.onDestroy();
        LeakUtil.fixInputMethodManagerLeak(this);
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity. Every key returns false, and no key reaches the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        findViewById(R.id.topStats).setBackgroundColor(AcApp.mainBkColor);
        ((RadioButton) findViewById(R.id.rbByDay)).setTextColor(AcApp.mainBkTextColor);
        ((RadioButton) findViewById(R.id.rbByWeek)).setTextColor(AcApp.mainBkTextColor);
        ((RadioButton) findViewById(R.id.rbByMonth)).setTextColor(AcApp.mainBkTextColor);
        ((RadioButton) findViewById(R.id.rbByHour)).setTextColor(AcApp.mainBkTextColor);
    }


    /**
     * Day mode uses 1000 * 3600 * 24 = 86,400,000 ms, which fits in an int.
     */
    private static long genByFact(int byWhat) {
        return byWhat == 1 ? 1000 * 3600 * 24 : 1;
    }

    /**
     * Mode 5 and unknown modes fall back to the day pattern.
     */
    private static String genByStr(int byWhat) {
        switch (byWhat) {
            case 1:
            case 5:
                return "%Y-%m-%d";
            case 2:
                return "%w";
            case 3:
                return "%H";
            case 4:
                return "%m";
            default:
                return "%Y-%m-%d";

        }

    }

}
