/*
 * Screen for building a filter over items: a tag multi-select, three tri-state checkboxes, a
 * priority rating, a start and end date, and a keyword. onCreate loads the tag names from the tag
 * table ordered by ord, preselects the tags linked in ItemTag, and wires date pickers to the two
 * date fields. Quick-range buttons fill both dates as "yyyy-MM-dd" text. Saving or pressing back
 * packs every control into Intent extras and finishes with RESULT_OK. onStart reapplies the AcApp
 * theme colors each time the screen becomes visible.
 */
package top.talnevo.dokeep;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.ihidea.multilinechooselib.MultiLineChooseLayout;

import widget.picker.date.DatePickerDialog;
import widget.picker.date.listener.OnDateSetListener;
import widget.picker.date.type.PickerType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import top.talnevo.dokeep.util.LeakUtil;
import top.talnevo.dokeep.util.ViewUtils;
import top.talnevo.dokeep.util.YcDateUtil;

public class FilterActivity extends AppCompatActivity implements OnDateSetListener {
    /**
     * Used both as the fragment tag of the end-date picker and as the test in onDateSet; a dialog
     * with any other tag writes the start date.
     */
    public static final String END_DATE = "EndDate";
    private static final int REQUEST_EDIT = 1;
    private MultiLineChooseLayout multiChoose;
    private String curTagId = "";
    private IndeterminateCheckBox cbHasCron;
    private IndeterminateCheckBox cbFinished;
    private IndeterminateCheckBox cbIsDeleted;
    private LinearLayout llCalendar;

    private TextView tvStartDate;
    private TextView tvEndDate;
    // 声明EditText对象
    private EditText tvKeyword;

    // RatingBar（简单评级评分）
    private RatingBar priority;

    private EditText tagId;
    private EditText tagDesc;
    private List<String> mTagData = new ArrayList<>();
    private int editItemNo;

    /**
     * Setting day 1 and then subtracting one day lands on the last day of the previous month. From
     * the 15th of March this gives the 28th or 29th of February, and from January it rolls back to
     * December of the previous year, with the year taken after the roll.
     */
    public void btnLastMonth(View v) {
        Calendar calendar = Calendar.getInstance();
        Date theDate = new Date();
        calendar.setTime(theDate);
        // 回到上个月的最后一天
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        int curyear = calendar.get(Calendar.YEAR);
        int curmonth = calendar.get(Calendar.MONTH) + 1;
        int curday = calendar.get(Calendar.DATE);
        // The %02d pad leaves a four-digit year unchanged but turns month 2 into "02".
        tvStartDate.setText(String.format("%02d-%02d-%02d", curyear, curmonth, 1));
        tvEndDate.setText(String.format("%02d-%02d-%02d", curyear, curmonth, curday));
    }

    public void btnSaveClicked(View v) {
        // The keyboard is hidden through the decor view's window token before the activity
        // finishes; peekDecorView can return null, hence the check.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        Intent intent = new Intent();
        // Each tri-state box is encoded as -1 for indeterminate (getState null), 1 for checked and
        // 0 for unchecked.
        intent.putExtra("isDeleted", cbIsDeleted.getState() == null ? -1 : cbIsDeleted.getState() ? 1:0);
        intent.putExtra("isFinished", cbFinished.getState() == null ? -1 : cbFinished.getState() ? 1:0);
        intent.putExtra("hasCron", cbHasCron.getState() == null ? -1 : cbHasCron.getState() ? 1:0);
        // The cast drops half stars: a rating of 2.5 is sent as 2.
        intent.putExtra("priority", (int)priority.getRating());
        // getText returns a CharSequence, so both dates are stored as CharSequence extras, not
        // String.
        intent.putExtra("startDate", tvStartDate.getText());
        intent.putExtra("endDate", tvEndDate.getText());
        intent.putExtra("tag", multiChoose.getAllItemSelectedIndex());
        intent.putExtra("keyword", tvKeyword.getText().toString().trim());
        setResult(Activity.RESULT_OK, intent);
        mTagData = null;
        finish();
        System.gc();
    }

    /**
     * curyear and curmonth are read before the calendar is moved, so the labels stay in the
     * current month. In December, adding a month gives January 1 of the next year, and one day
     * back gives the 31st; the end label still reads the current year and month 12.
     */
    public void btnThisMonth(View v) {
        Calendar calendar = Calendar.getInstance();
        Date theDate = new Date();
        calendar.setTime(theDate);
        int curyear = calendar.get(Calendar.YEAR);
        int curmonth = calendar.get(Calendar.MONTH);
        tvStartDate.setText(String.format("%02d-%02d-%02d", curyear, curmonth + 1, 1));
        calendar.add(Calendar.MONTH, 1);//前进一个月
        calendar.set(Calendar.DAY_OF_MONTH, 1);//取第2个月的第一天
        calendar.add(Calendar.DATE, -1);
        int curday = calendar.get(Calendar.DATE);
        tvEndDate.setText(String.format("%02d-%02d-%02d", curyear, curmonth + 1, curday));
    }
    /**
     * Covers the last seven days including today, not a calendar week: now minus 6 × 86,400,000 =
     * 518,400,000 ms, which still fits in an int.
     */
    public void btnThisWeek(View view) {
        tvStartDate.setText(YcDateUtil.longToString(System.currentTimeMillis() - 3600000 * 24 * 6, "yyyy-MM-dd"));
        tvEndDate.setText(YcDateUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd"));
    }

    public void btnThisYear(View v) {
        Calendar calendar = Calendar.getInstance();
        Date theDate = new Date();
        calendar.setTime(theDate);
        int curyear = calendar.get(Calendar.YEAR);
        tvStartDate.setText(curyear + "-01-01");
        tvEndDate.setText(curyear + "-12-31");
    }

    public void btnToday(View v) {
        tvStartDate.setText(YcDateUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd"));
        tvEndDate.setText(YcDateUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd"));
    }

    /**
     * Includes hours and minutes; onDateSet keeps only the first 10 characters, the "yyyy-MM-dd"
     * part.
     */
    public String getDateToString(long time) {
        Date d = new Date(time);
        return YcDateUtil.dateToString(d, "yyyy-MM-dd HH:mm");
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back returns the filter exactly as save does, with RESULT_OK and the current control values.
     */
    public void onBackClick(View v) {
        btnSaveClicked(v);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        ExitApp.getInstance().addActivity(this);
        tvKeyword = findViewById(R.id.tvKeyword);
        multiChoose = findViewById(R.id.dayMultiChoose);
        // mTagData must be filled before setList, and its order matches the layout's item indexes,
        // which the preselect loop below relies on.
        Cursor cursor = AcApp.db.rawQuery("select TagId from tag order by ord", null);
        while (cursor.moveToNext()) {
            mTagData.add(cursor.getString(0));
        }
        cursor.close();

        priority = findViewById(R.id.rbPriority);
        // Layer 2 of the rating bar's LayerDrawable is the filled-star progress layer, so SRC_ATOP
        // tints only the filled stars red. The cast assumes the progress drawable is a
        // LayerDrawable with at least three layers.
        LayerDrawable rb = (LayerDrawable) priority.getProgressDrawable();
        Drawable drawable = rb.getDrawable(2);
        drawable.setColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP);
        multiChoose.setList(mTagData);
        // Each TagId linked in ItemTag to the owner item editItemNo is matched against mTagData,
        // and the matching index is marked selected.
        cursor = AcApp.db.rawQuery("select TagId from ItemTag where Userid = 'owner' and ItemId = ?", new String[]{String.valueOf(editItemNo)});
        while (cursor.moveToNext()) {
            for (int i = 0; i < mTagData.size(); i++) {
                if (mTagData.get(i).equals(cursor.getString(0)))
                    multiChoose.setIndexItemSelected(i);
            }
        }
        cursor.close();
        tvStartDate = findViewById(R.id.tvStartDate);
        tvEndDate = findViewById(R.id.tvEndDate);
        // Each picker opens at the date currently shown in its text field, parsed with
        // "yyyy-MM-dd".
        tvStartDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DatePickerDialog.Builder mDialogBuilder = new DatePickerDialog.Builder();
                mDialogBuilder.setType(PickerType.YEAR_MONTH_DAY);
                mDialogBuilder.setCallback(FilterActivity.this);
                mDialogBuilder.setTitle("开始日期");
                mDialogBuilder.setCurrentMillis(YcDateUtil.stringToLong(tvStartDate.getText().toString(), "yyyy-MM-dd"));
                mDialogBuilder.build().show(getSupportFragmentManager(), "StartDate");
            }
        });
        tvEndDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DatePickerDialog.Builder mDialogBuilder = new DatePickerDialog.Builder();
                mDialogBuilder.setType(PickerType.YEAR_MONTH_DAY);
                mDialogBuilder.setCallback(FilterActivity.this);
                mDialogBuilder.setCurrentMillis(YcDateUtil.stringToLong(tvEndDate.getText().toString(), "yyyy-MM-dd"));
                mDialogBuilder.setTitle("结束日期");
                mDialogBuilder.build().show(getSupportFragmentManager(), END_DATE);
            }
        });

        llCalendar = findViewById(R.id.llCalender);

        cbHasCron = findViewById(R.id.cbHasCron);
        cbHasCron.setOnStateChangedListener(new IndeterminateCheckBox.OnStateChangedListener() {
            // lastState records whether the last reported state was checked; indeterminate (null)
            // counts as unchecked. A change from unchecked to checked is turned into indeterminate.
            // The two boxes below use the same rule.
            boolean lastState = false;

            @Override
            public void onStateChanged(IndeterminateCheckBox checkBox, Boolean newState) {
                if (Boolean.TRUE.equals(newState)) {
                    if (!lastState)
                        checkBox.setIndeterminate(true);
                    lastState = true;
                } else {
                    lastState = false;
                }
            }
        });
        // Starting indeterminate means an untouched box is sent as -1 by btnSaveClicked.
        cbHasCron.setIndeterminate(true);
        cbFinished = findViewById(R.id.cbFinished);
        cbFinished.setOnStateChangedListener(new IndeterminateCheckBox.OnStateChangedListener() {
            boolean lastState = false;

            @Override
            public void onStateChanged(IndeterminateCheckBox checkBox, Boolean newState) {
                if (Boolean.TRUE.equals(newState)) {
                    if (!lastState)
                        checkBox.setIndeterminate(true);
                    lastState = true;
                } else {
                    lastState = false;
                }
            }
        });
        cbIsDeleted = findViewById(R.id.cbIsDeleted);
        cbIsDeleted.setOnStateChangedListener(new IndeterminateCheckBox.OnStateChangedListener() {
            boolean lastState = false;

            @Override
            public void onStateChanged(IndeterminateCheckBox checkBox, Boolean newState) {
                if (Boolean.TRUE.equals(newState)) {
                    if (!lastState)
                        checkBox.setIndeterminate(true);
                    lastState = true;
                } else {
                    lastState = false;
                }
            }
        });

    }

    /**
     * The fragment tag given to show() tells the two pickers apart.
     */
    @Override
    public void onDateSet(DatePickerDialog dialog, long millis) {
        String text = getDateToString(millis);
        if (END_DATE.equals(dialog.getTag()))
            tvEndDate.setText(text.substring(0, 10));
        else
            tvStartDate.setText(text.substring(0, 10));
    }

    /**
     * The activity leaves ExitApp and its views go through ViewUtils before super.onDestroy; the
     * InputMethodManager fix runs after it.
     */
    protected void onDestroy() {
        ExitApp.getInstance().deleteActivity(this);
        ViewUtils.get().gcViews(getWindow().getDecorView());
        super.onDestroy();
        LeakUtil.fixInputMethodManagerLeak(this);
    }

    /**
     * Back is routed through the save path; false is returned for every key, and super is not
     * called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            onBackClick(null);
        return false;
    }

    /**
     * Colors are reapplied on every start, so changes to the AcApp color fields show when the user
     * returns to this screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        cbHasCron.setTextColor(AcApp.mainBkTextColor);
        cbFinished.setTextColor(AcApp.mainBkTextColor);
        cbIsDeleted.setTextColor(AcApp.mainBkTextColor);
        tvStartDate.setTextColor(AcApp.mainBkTextColor);
        tvEndDate.setTextColor(AcApp.mainBkTextColor);
        tvStartDate.setBackgroundColor(AcApp.deepBkColor);
        tvEndDate.setBackgroundColor(AcApp.deepBkColor);
        tvKeyword.setBackgroundColor(AcApp.deepBkColor);
        ((TextView)findViewById(R.id.filterTitle)).setTextColor(AcApp.deepBkTextColor);

        findViewById(R.id.rl_tool).setBackgroundColor(AcApp.deepBkColor);
        findViewById(R.id.topFilter).setBackgroundColor(AcApp.mainBkColor);
        ((TextView)findViewById(R.id.lbTagList)).setTextColor(AcApp.mainBkTextColor);
        ((TextView)findViewById(R.id.lbOtherAttr)).setTextColor(AcApp.mainBkTextColor);
        ((TextView)findViewById(R.id.lbStartDate)).setTextColor(AcApp.mainBkTextColor);
        ((TextView)findViewById(R.id.lbEndDate)).setTextColor(AcApp.mainBkTextColor);
        ((TextView)findViewById(R.id.lbPriority)).setTextColor(AcApp.mainBkTextColor);
        ((TextView)findViewById(R.id.lbKeyword)).setTextColor(AcApp.mainBkTextColor);

    }
}
