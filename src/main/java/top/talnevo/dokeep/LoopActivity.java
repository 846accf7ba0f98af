/*
 * Edits a recurrence rule. Five tabbed pages (month, day, weekday, hour, minute) let the user pick
 * values, which are turned into six space-separated fields: seconds, minute, hour, day, month,
 * weekday. An "N" appended to a field marks it lunar, and "L-1" marks the last day of the month.
 * onCreate reads the expression, start time and end date from the intent extras. parseCron2Ui
 * fills the pickers from a stored expression, and genCronFromUi rebuilds one from them.
 * btnGenExprClick previews the result through YcCronUtil, while save, the toolbar back button and
 * the back key all return it under the "CronExpr" extra. None of this class's methods assign the
 * picker and checkbox fields, so they must be non-null before any handler or the parser runs.
 */
package top.talnevo.dokeep;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ihidea.multilinechooselib.MultiLineChooseLayout;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import top.talnevo.dokeep.util.DbContext;
import top.talnevo.dokeep.util.DbHelper;
import top.talnevo.dokeep.util.LeakUtil;
import top.talnevo.dokeep.util.LogUtils;
import top.talnevo.dokeep.util.ViewUtils;
import top.talnevo.dokeep.util.YcCronUtil;
import top.talnevo.dokeep.util.YcDateUtil;

public class LoopActivity extends AppCompatActivity {


    /**
     * The morning button selects hour indices 6 through 11; the end bound is exclusive.
     */
    public static final int MORNING_HOUR_START = 6;
    public static final int MORNING_HOUR_END = 12;
    /**
     * Field positions after splitting on spaces: 1 minute, 2 hour, 3 day of month, 4 month
     * (POS_OF_MONTH), 5 weekday (POS_OF_WEEKDAY).
     */
    public static final int POS_OF_HOUR = 2;
    public static final int POS_OF_MONTHDAY = 3;
    /**
     * Used as an exclusive bound starting from index 1, so the workday button selects weekday
     * indices 1 to 5. Indices 0 and 6 form the off-day pair.
     */
    public static final int WEEK_WORKDAY_COUNT = 6;
    /**
     * The afternoon button selects hour indices 12 through 17, again with an exclusive end.
     */
    public static final int AFTERNOON_START_HOUR = 12;
    public static final int AFTERNOON_END_HOUR = 18;
    public static final String CHAR_OF_STAR = "*";
    public static final String CHAR_OF_SLASH = "/";
    /**
     * Written as "L-1" in the day field; parsing only checks that the day field contains "L".
     */
    public static final String FLAG_OF_LASTDAY_OF_MONTH = "L";
    /**
     * Appended with no space to the day and/or month field. Parsing strips every occurrence and,
     * if any was present, checks both lunar boxes.
     */
    public static final String FLAG_OF_LUNAR_CALENDAR = "N";

    public static final int POS_OF_WEEKDAY = 5;
    public static final int POS_OF_MONTH = 4;


    /**
     * Opened by initLoopByCron and closed in onDestroy.
     */
    SQLiteDatabase db;
    ViewPager viewPager;
    TabLayout tabLayout;

    /**
     * Expression taken from the "editCronExpr" extra (empty if absent). It is the exact key
     * matched against the trimmed itemcron.cronExpr.
     */
    String editCronExpr;

    ViewPagerAdapter adapter;

    LinearLayout assignDay;
    MultiLineChooseLayout dayMultiChoose;
    CheckBox rbLastDay;
    CheckBox rbAssignDay;
    List<String> mDayData = new ArrayList<>();

    LinearLayout assignHour;
    MultiLineChooseLayout hourMultiChoose;
    NumberPicker hourSpan;
    NumberPicker hourStart;
    CheckBox rbAssignHour;
    CheckBox rbCycleHour;
    List<String> mHourData = new ArrayList<>();
    LinearLayout hourCyclePad;

    LinearLayout assignMinute;
    MultiLineChooseLayout minuteMultiChoose;
    NumberPicker minuteSpan;
    NumberPicker minuteStart;
    CheckBox rbAssignMinute;
    CheckBox rbCycleMinute;
    List<String> mMinuteData = new ArrayList<>();
    LinearLayout minuteCyclePad;

    LinearLayout assignMonth;
    MultiLineChooseLayout monthMultiChoose;
    CheckBox rbAssignMonth;
    List<String> mMonthData = new ArrayList<>();

    LinearLayout assignWeek;
    MultiLineChooseLayout weekMultiChoose;
    CheckBox rbAssignWeek;
    List<String> mWeekData = new ArrayList<>();

    CheckBox useLunarDay;
    CheckBox useLunarMonth;

    TextView tvExeTime;
    TextView tvManExpr;
    TextView tvCronExpr;

    /**
     * Epoch milliseconds from the extras, defaulting to now. It seeds the hour and minute picks
     * when the stored expression is empty, and together with cronEndDate it bounds the preview of
     * run times.
     */
    private long cronStartTime;
    private long cronEndDate;


    /**
     * Applies the AcApp theme colours and caches the three result TextViews that btnGenExprClick
     * writes to. It needs setContentView to have run first.
     */
    private void initView() {
        findViewById(R.id.testPad).setBackgroundColor(AcApp.deepBkColor);
        findViewById(R.id.rl_tool).setBackgroundColor(AcApp.deepBkColor);
        ((TextView)findViewById(R.id.lbCronExpr)).setTextColor(AcApp.mainBkTextColor);
        ((TextView)findViewById(R.id.lbManExpr)).setTextColor(AcApp.mainBkTextColor);
        ((TextView)findViewById(R.id.lbExeTime)).setTextColor(AcApp.mainBkTextColor);
        tvExeTime = (TextView)findViewById(R.id.tvExeTime);
        tvManExpr = (TextView)findViewById(R.id.tvManExpr);
        tvCronExpr = (TextView)findViewById(R.id.tvCronExpr);
        tvExeTime.setTextColor(AcApp.mainBkTextColor);
        tvManExpr.setTextColor(AcApp.mainBkTextColor);
        tvCronExpr.setTextColor(AcApp.mainBkTextColor);
    }

    /**
     * Looks up the owner's itemcron rows whose trimmed expression equals editCronExpr and loads
     * only the first match into the pickers. With no matching row the UI is left as it is.
     */
    protected void initLoopByCron() {
        LogUtils.getInstance().e("initLoopbyCron begin loopActivity");
        String sql = "select ifnull(cronExpr,''), startTime from itemcron " +
                "where userid = 'owner' and trim(cronExpr) = ?";
        DbContext dbc = new DbContext(this.getApplicationContext());
        // Kept in the db field rather than a local because onDestroy closes it.
        db = new DbHelper(dbc, "DoKeep.db").getWritableDatabase();
        Cursor cursor=db.rawQuery(sql, new String[]{editCronExpr});
        // 游标移动到第一条记录
        if (cursor.moveToNext()) {
            // An empty stored expression falls back to the start time passed in. Hour and minute
            // items are indexed from 0, so "08" selects index 8.
            if ("".equals(cursor.getString(0))) {
                LogUtils.getInstance().e("1");
                hourMultiChoose.setIndexItemSelected(Integer.parseInt(YcDateUtil.longToString(cronStartTime,"HH")));
                minuteMultiChoose.setIndexItemSelected(Integer.parseInt(YcDateUtil.longToString(cronStartTime,"mm")));
            } else {
                LogUtils.getInstance().e("2");
                parseCron2Ui(cursor.getString(0));
            }
        }
        cursor.close();
        LogUtils.getInstance().e("initLoopbyCron end loopActivity");
    }

    /** 初始化<ViewPager>的数据*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        LogUtils.getInstance().e("oncreate begin in loopActivity");
        super.onCreate(savedInstanceState);

        // Registered with ExitApp here and removed again in onDestroy.
        ExitApp.getInstance().addActivity(this);

        setContentView(R.layout.activity_loop);
        findViewById(R.id.llLoopTop).setBackgroundColor(AcApp.mainBkColor);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // A limit of 5 keeps the views of all five pages alive at once, since genCronFromUi reads
        // controls from every page.
        viewPager.setOffscreenPageLimit(5);
        // With this behaviour only the page on screen is resumed; the others stay started.
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        LogUtils.getInstance().e("oncreate c in loopActivity");
        // Page order must match tabTitle below, because the custom tab views are applied by index.
        adapter.addFragment(new FragmentMonth(), "月");
        adapter.addFragment(new FragmentDay(), "日");
        adapter.addFragment(new FragmentWeek(), "周");
        adapter.addFragment(new FragmentHour(), "时");
        adapter.addFragment(new FragmentMinute(), "分");
        viewPager.setAdapter(adapter);
        viewPager.setBackgroundColor(AcApp.deepBkColor);
        tabLayout = findViewById(R.id.mTabLayout);

        tabLayout.setupWithViewPager(viewPager);
        String[] tabTitle = {"月", "日", "周", "时", "分"};
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View view = LayoutInflater.from(this).inflate(R.layout.home_tab_item, tabLayout, false);
            ((TextView) view.findViewById(R.id.tabTitle)).setText(tabTitle[i]);
            ((TextView) view.findViewById(R.id.tabTitle)).setTextColor(AcApp.deepBkTextColor);
            tab.setCustomView(view);
            // Tab 0 starts selected, so only it gets the deep background; the listener swaps
            // colours from then on.
            tabLayout.getTabAt(i).getCustomView().setBackgroundColor(i==0?AcApp.deepBkColor:AcApp.mainBkColor);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().setBackgroundColor(AcApp.deepBkColor);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().setBackgroundColor(AcApp.mainBkColor);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        LogUtils.getInstance().e("oncreate d in loopActivity");
        Bundle extras  = this.getIntent().getExtras();
        // The caller must supply extras. Missing keys fall back to an empty expression and to the
        // current time for both bounds.
        editCronExpr   = extras.getString("editCronExpr", "");
        cronStartTime  = extras.getLong("cronStartTime", System.currentTimeMillis());
        cronEndDate    = extras.getLong("cronEndDate", System.currentTimeMillis());
        LogUtils.getInstance().e("Loop Activity: editCronExpr = " + editCronExpr);

        //title bar text color
        TextView loopTitle = findViewById(R.id.loopTitle);
        loopTitle.setTextColor(AcApp.deepBkTextColor);

        LogUtils.getInstance().e("oncreate 12 in loopActivity");
        initView();
        LogUtils.getInstance().e("oncreate 13 in loopActivity");
    }
    /**
     * Assign and cycle modes for hours exclude each other: checking one unchecks the other and
     * swaps the visible panel. The list is hidden with GONE, while the cycle pad uses INVISIBLE
     * and so keeps its layout space.
     */
    public void onAssignHourClick(View view) {
        if (rbAssignHour.isChecked()) {
            rbCycleHour.setChecked(false);
            hourCyclePad.setVisibility(View.INVISIBLE);
            assignHour.setVisibility(View.VISIBLE);
        } else {
            assignHour.setVisibility(View.GONE);
        }
    }
    public void onCycleHourClick(View view) {
        if (rbCycleHour.isChecked()) {
            rbAssignHour.setChecked(false);
            assignHour.setVisibility(View.GONE);
            hourCyclePad.setVisibility(View.VISIBLE);
        } else {
            hourCyclePad.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Adds to the current selection without clearing it; the afternoon, off-day and workday
     * presets behave the same way.
     */
    public void onBtnHourMorning(View view) {
        for (int i = MORNING_HOUR_START; i < MORNING_HOUR_END; i++) {
            hourMultiChoose.setIndexItemSelected(i);
        }
    }
    public void onBtnHourAfternoon(View view) {
        for (int i = AFTERNOON_START_HOUR; i < AFTERNOON_END_HOUR; i++) {
            hourMultiChoose.setIndexItemSelected(i);
        }
    }
    public void onBtnHourSelectRevert(View view) {
        hourMultiChoose.setSelectedRevert();
    }
    public void onBtnHourSelectAll(View view) {
        hourMultiChoose.setAllSelected();
    }
    /**
     * Same exclusive assign/cycle toggling as the hour handlers, applied to minutes.
     */
    public void onAssignMinuteClick(View view) {
        if (rbAssignMinute.isChecked()) {
            rbCycleMinute.setChecked(false);
            minuteCyclePad.setVisibility(View.INVISIBLE);
            assignMinute.setVisibility(View.VISIBLE);
        } else {
            assignMinute.setVisibility(View.GONE);
        }
    }
    public void onCycleMinuteClick(View view) {
        if (rbCycleMinute.isChecked()) {
            rbAssignMinute.setChecked(false);
            assignMinute.setVisibility(View.GONE);
            minuteCyclePad.setVisibility(View.VISIBLE);
        } else {
            minuteCyclePad.setVisibility(View.INVISIBLE);
        }
    }
    public void onBtnMinuteSelectRevert(View view) {
        minuteMultiChoose.setSelectedRevert();
    }
    public void onBtnMinuteSelectAll(View view) {
        minuteMultiChoose.setAllSelected();
    }
    public void onAssignMonthClick(View view) {
        if (rbAssignMonth.isChecked()) {
            assignMonth.setVisibility(View.VISIBLE);
        } else {
            assignMonth.setVisibility(View.GONE);
        }
    }
    public void onBtnMonthSelectRevert(View view) {
        monthMultiChoose.setSelectedRevert();
    }
    public void onBtnMonthSelectAll(View view) {
        monthMultiChoose.setAllSelected();
    }
    public void onAssignWeekClick(View view) {
        if (rbAssignWeek.isChecked()) {
            assignWeek.setVisibility(View.VISIBLE);
        } else {
            assignWeek.setVisibility(View.GONE);
        }
    }
    public void onBtnWeekSelectRevert(View view) {
        weekMultiChoose.setSelectedRevert();
    }
    public void onBtnWeekSelectAll(View view) {
        weekMultiChoose.setAllSelected();
    }
    public void onBtnWeekOffDay(View view) {
        weekMultiChoose.setIndexItemSelected(0);
        weekMultiChoose.setIndexItemSelected(6);
    }
    public void onBtnWeekWorkDay(View view) {
        for (int i = 1; i < WEEK_WORKDAY_COUNT; i++) {
            weekMultiChoose.setIndexItemSelected(i);
        }
    }
    public void onUseLunarDayClick(View view) {
        // The lunar month box follows the lunar day box, so checking lunar day makes genCronFromUi
        // mark both fields with N.
        useLunarMonth.setChecked(useLunarDay.isChecked());
    }

    public void onRbAssignDayClick(View view) {
        if (rbAssignDay.isChecked()) {
            rbLastDay.setChecked(false);
            assignDay.setVisibility(View.VISIBLE);
        } else {
            assignDay.setVisibility(View.GONE);
        }
    }
    public void onRbLastDayClick(View view) {
        // Unchecking last day does nothing. Checking it hides the day list with INVISIBLE rather
        // than GONE.
        if (rbLastDay.isChecked()) {
            rbAssignDay.setChecked(false);
            assignDay.setVisibility(View.INVISIBLE);
        }
    }
    public void onBtnDaySelectRevert(View view) {
        dayMultiChoose.setSelectedRevert();
    }
    public void onBtnDaySelectAll(View view) {
        dayMultiChoose.setAllSelected();
    }

    /** 把选中的索引转换为Cron字段，连续的值合并为区间 */
    private String genAssignStr(ArrayList<Integer> arr, int offset) {
        // An empty selection becomes "*". Otherwise the loop walks the indices, extending a run
        // while each value is the previous one plus one, and writes "start-end" when the run
        // breaks. Offset shifts indices to field values. E.g. indices [0,1,2,5] with offset 1 give
        // "1-3,6". Only +1 steps are merged, so the list is expected in ascending order.
        if (arr.size() == 0)
            return CHAR_OF_STAR;

        // The first value is written before the loop. lastNum tracks the end of the current run in
        // index terms, and offset is added only when writing.
        StringBuilder stringBuilder = new StringBuilder("" + (arr.get(0) + offset));
        int  lastNum = arr.get(0);
        boolean showSlash = false;
        for (int i = 1; i < arr.size(); i++) {
            if (arr.get(i) == lastNum + 1) {
                showSlash = true;
                lastNum++;
                continue;
            }

            if (showSlash) {
                stringBuilder.append("-");
                stringBuilder.append(lastNum + offset);

                lastNum = arr.get(i);
                stringBuilder.append(",").append(lastNum + offset);
                showSlash = false;
            } else {
                lastNum = arr.get(i);
                stringBuilder.append(",").append(lastNum + offset);
            }
        }

        // Closes a run still open when the list ends, e.g. [4,5,6] with offset 0 gives "4-6".
        if (showSlash) {
            stringBuilder.append("-" + (lastNum + offset));
        }
        return stringBuilder.toString();
    }

    /**
     * Writes the fields in order: seconds (always 0), minute, hour, day, month, weekday. Each
     * field is "start/span" in cycle mode, the merged list in assign mode, and "*" otherwise. E.g.
     * minutes cycling from 0 every 15, with hours 8 and 9 assigned, give "0 0/15 8-9 * * *". The
     * lunar N is glued to its field, as in "*N".
     */
    private String  genCronFromUi() {
        String expr = "0";
        if (rbCycleMinute.isChecked()) {
            expr += " " + minuteStart.getValue() + "/" + minuteSpan.getValue();
        } else {
            if (rbAssignMinute.isChecked()) {
                expr += " " + genAssignStr(minuteMultiChoose.getAllItemSelectedIndex(), 0);
            } else {
                expr += " *";
            }
        }
        if (rbCycleHour.isChecked()) {
            expr += " " + hourStart.getValue() + "/" + hourSpan.getValue();
        } else {
            if (rbAssignHour.isChecked()) {
                expr += " " + genAssignStr(hourMultiChoose.getAllItemSelectedIndex(), 0);
            } else {
                expr += " *";
            }
        }
        // Last-day mode wins over the day list, whatever that list holds.
        if (rbLastDay.isChecked()) {
            expr += " " + FLAG_OF_LASTDAY_OF_MONTH+"-1";
        } else {
            if (rbAssignDay.isChecked()) {
                // Day, month and weekday indices are shifted by 1, so the first item of each list
                // is written as 1.
                expr += " " + genAssignStr(dayMultiChoose.getAllItemSelectedIndex(), 1);
            } else {
                expr += " *";
            }
        }
        if (useLunarDay.isChecked())
            expr += FLAG_OF_LUNAR_CALENDAR;

        if (rbAssignMonth.isChecked()) {
            expr += " " + genAssignStr(monthMultiChoose.getAllItemSelectedIndex(), 1);
        } else {
            expr += " *";
        }
        if (useLunarMonth.isChecked())
            expr += FLAG_OF_LUNAR_CALENDAR;

        if (rbAssignWeek.isChecked()) {
            expr += " " + genAssignStr(weekMultiChoose.getAllItemSelectedIndex(), 1);
        } else {
            expr += " *";
        }

        return expr;
    }

    /**赋值过程相反*/
    private void parseCron2Ui(String cronExpr) {
        // Any N anywhere turns on both lunar boxes. It is removed before splitting so the field
        // tests below see plain values.
        if (cronExpr.contains(FLAG_OF_LUNAR_CALENDAR)) {
            useLunarDay.setChecked(true);
            useLunarMonth.setChecked(true);
            cronExpr = cronExpr.replace(FLAG_OF_LUNAR_CALENDAR, "");
        }
        // Splitting on single spaces expects the six-field layout genCronFromUi writes; index 0
        // (seconds) is not read.
        String[] cronSegs = cronExpr.split(" ");
        if (cronSegs[POS_OF_MONTH].contains(CHAR_OF_STAR) && cronSegs[POS_OF_MONTHDAY].contains(CHAR_OF_STAR) &&
                cronSegs[POS_OF_WEEKDAY].contains(CHAR_OF_STAR)) {

        }
        if (!cronSegs[POS_OF_MONTH].contains(CHAR_OF_STAR)) {
            rbAssignMonth.setChecked(true);
            // Month values become list indices by subtracting 1, e.g. "3-5" selects indices 2, 3
            // and 4; day and weekday are handled the same way.
            setMultiChoose(assignMonth, monthMultiChoose, cronSegs[POS_OF_MONTH], 1, 0);
        }
        if (cronSegs[POS_OF_WEEKDAY].contains(CHAR_OF_STAR) && cronSegs[POS_OF_MONTHDAY].contains(CHAR_OF_STAR)) {

        }
        if (!cronSegs[POS_OF_MONTHDAY].contains(CHAR_OF_STAR)) {
            // Any "L" in the day field selects last-day mode and leaves the day list untouched.
            if (cronSegs[POS_OF_MONTHDAY].contains(FLAG_OF_LASTDAY_OF_MONTH)) {
                rbLastDay.setChecked(true);
            } else {
                rbAssignDay.setChecked(true);
                setMultiChoose(assignDay, dayMultiChoose, cronSegs[POS_OF_MONTHDAY], 1, 0);
            }
        }
        if (!cronSegs[POS_OF_WEEKDAY].contains(CHAR_OF_STAR)) {
            rbAssignWeek.setChecked(true);
            setMultiChoose(assignWeek, weekMultiChoose, cronSegs[POS_OF_WEEKDAY], 1, 0);
        }
        if (!cronSegs[POS_OF_HOUR].contains(CHAR_OF_STAR)) {
            // "start/span" restores cycle mode, e.g. "2/3" sets hourStart to 2 and hourSpan to 3.
            // Any other non-star value is a list of hours used directly as indices.
            if (cronSegs[POS_OF_HOUR].contains(CHAR_OF_SLASH)) {
                rbCycleHour.setChecked(true);
                hourCyclePad.setVisibility(View.VISIBLE);
                hourStart.setValue(Integer.valueOf(cronSegs[POS_OF_HOUR].substring(0, cronSegs[POS_OF_HOUR].indexOf(CHAR_OF_SLASH))));
                hourSpan.setValue(Integer.valueOf(cronSegs[POS_OF_HOUR].substring(cronSegs[POS_OF_HOUR].indexOf(CHAR_OF_SLASH)+1)));
            } else {
                rbAssignHour.setChecked(true);
                setMultiChoose(assignHour, hourMultiChoose, cronSegs[POS_OF_HOUR], 0, 0);
            }
        }
        // Index 1 is the minute field, restored the same way as hours.
        if (!cronSegs[1].contains(CHAR_OF_STAR)) {
            if (cronSegs[1].contains(CHAR_OF_SLASH)) {
                rbCycleMinute.setChecked(true);
                minuteCyclePad.setVisibility(View.VISIBLE);
                minuteStart.setValue(Integer.valueOf(cronSegs[1].substring(0, cronSegs[1].indexOf(CHAR_OF_SLASH))));
                minuteSpan.setValue(Integer.valueOf(cronSegs[1].substring(cronSegs[1].indexOf(CHAR_OF_SLASH)+1)));
            } else {
                rbAssignMinute.setChecked(true);
                setMultiChoose(assignMinute, minuteMultiChoose, cronSegs[1], 0, 0);
            }
        }
    }

    /** 初始化Cron的multiChoose数据 */
    private void setMultiChoose(LinearLayout assignName, MultiLineChooseLayout multiChoose, String cronStr, int prefix, int offset) {
        // Expands each comma item into list indices computed as value - prefix + offset, treating
        // "a-b" as inclusive, and adds them to the existing selection. E.g. "1-3,6" with prefix 1
        // selects indices 0, 1, 2 and 5. A non-numeric item throws NumberFormatException.
        String[] cronInt = cronStr.split(",");
        // The panel is made visible before any item is parsed.
        assignName.setVisibility(View.VISIBLE);
        for (int i = 0; i < cronInt.length; i++) {
            if (cronInt[i].contains("-")) {
                String[] subCron = cronInt[i].split("-");
                for (int j = Integer.valueOf(subCron[0]); j <= Integer.valueOf(subCron[1]); j++) {
                    multiChoose.setIndexItemSelected(j-prefix+offset);
                }
            } else
                multiChoose.setIndexItemSelected(Integer.valueOf(cronInt[i]) - prefix + offset);
        }
    }

    /**
     * Preview only, nothing is stored. It shows the expression, YcCronUtil's readable form of it,
     * and the run times between cronStartTime and cronEndDate. If computing the times throws, the
     * exception message is shown instead.
     */
    public void btnGenExprClick(View view) {
        String expr = genCronFromUi();
        tvCronExpr.setText(expr);
        tvManExpr.setText(YcCronUtil.genCron4Man(expr));
        try {
            tvExeTime.setText(YcCronUtil.getExeTime(expr, cronStartTime, cronEndDate));
        } catch(Exception e) {
            tvExeTime.setText(e.getMessage());
        }
    }
    /**
     * Returns whatever the pickers currently hold as the "CronExpr" extra with RESULT_OK, then
     * finishes the activity.
     */
    public void btnSaveClicked(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        mDayData = null;
        mMonthData = null;
        mWeekData = null;
        mHourData = null;
        mMinuteData = null;
        Intent i = new Intent();
        i.putExtra("CronExpr", genCronFromUi());
        LoopActivity.this.setResult(Activity.RESULT_OK, i);
        finish();
    }
    public void onBackClick(View view) {
        // Toolbar back saves rather than discarding, the same as the back key in onKeyDown.
        btnSaveClicked(view);
    }

    @Override
    protected void onDestroy() {
        // Closes the database opened by initLoopByCron and undoes the ExitApp registration from
        // onCreate. The view and input-method cleanup run before super.onDestroy.
        db.close();
        ExitApp.getInstance().deleteActivity(this);
        ViewUtils.get().gcViews(getWindow().getDecorView());
        LeakUtil.fixInputMethodManagerLeak(this);
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes through the same save path as the toolbar button; super.onKeyDown
            // is not called.
            onBackClick(null);
        }
        return false;
    }
}
