/*
 * Edits the attributes of one item, identified by the editItemNo extra, and writes each change to
 * SQLite as soon as the user makes it. Priority and finished status go to the item row, tag links
 * go to itemTag, and reminder rows go to itemCron. onCreate loads tags and item state, wires the
 * widgets, and calls showCronExpr, which fills cronExprs and the detail fields from the item's
 * reminder rows. Reminder detail updates match rows on oldCronExpr, so the list adapter's
 * listeners must set curCronPosition and oldCronExpr before onDateSet, onActivityResult or the
 * ringtone pickers use them.
 */
package top.talnevo.dokeep;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ihidea.multilinechooselib.MultiLineChooseLayout;

import lib.ringtonepicker.core.RingtonePickerDialog;
import lib.ringtonepicker.core.RingtonePickerListener;
import lib.timepicker.core.TimePickerDialog;
import lib.timepicker.core.data.Type;
import lib.timepicker.core.listener.OnDateSetListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import top.talnevo.dokeep.util.DbContext;
import top.talnevo.dokeep.util.DbHelper;
import top.talnevo.dokeep.util.LeakUtil;
import top.talnevo.dokeep.util.LoadingDialog;
import top.talnevo.dokeep.util.LogUtils;
import top.talnevo.dokeep.util.ViewUtils;
import top.talnevo.dokeep.util.YcCronUtil;
import top.talnevo.dokeep.util.YcDateUtil;

public class AttrActivity extends AppCompatActivity implements OnDateSetListener {

    /**
     * Request codes that onActivityResult uses to tell a returning LoopActivity (new cron
     * expression) from the system ringtone picker.
     */
    private static final int REQUEST_CRON = 1;
    private static final int REQUEST_RING = 2;

    /**
     * Read from the extras with a default of true; when false, onDestroy ends the whole process
     * with System.exit after the activity is destroyed.
     */
    private boolean callFromSameProcess;
    /**
     * Item key used in every query and update here; it is -1 when the extra is absent, and then
     * the queries simply match no rows.
     */
    private long editItemNo;
    private EditText tagId;
    private EditText tagDesc;
    private CheckBox cbHasCron; // 多个日历提醒
    private LinearLayout llCalendar; // 用于隐藏/显示日历提醒的查看和添加按钮
    private RatingBar priority;
    private CheckBox cbFinished;

    private Spinner tvPromptType;// 设置日历的特定字段：通知，声音，
    private String[] ctype;
    TextView tvRingUrl; // 通知铃声
    private TextView tvPromptExpr; // 提前提醒的时间
    /**
     * Cron expressions of this item's itemCron rows, in cursor order; the list adapter reads this
     * list directly, so every change must be followed by notifyDataSetChanged.
     */
    private List<String> cronExprs = new ArrayList<>();
    private CronListAdapter cronAdapter;
    /**
     * Index in cronExprs of the highlighted reminder; onActivityResult writes the edited
     * expression back at this index, so it must be set before LoopActivity is started.
     */
    private int curCronPosition = -1; // 选中的日历的列表位置
    /**
     * Expression of the selected reminder as it is stored; the start, end, ring and prompt-type
     * updates find their itemCron row with trim(cronexpr) equal to this value, so every row that
     * has the same expression is updated together.
     */
    private String oldCronExpr;

    ListView lvCronList; // 日历列表
    TextView tvStartTime;
    TextView tvEndDate;
    private SQLiteDatabase db;
    public static final String END_DATE = "EndDate";
    private String curTagId = "";
    private MultiLineChooseLayout multiChoose;

    /**
     * Tag names in their stored order; list positions here match the child positions of
     * multiChoose, which the preselection loop below depends on.
     */
    private List<String> mTagData = new ArrayList<String>();

    /**
     * Player for the ringtone preview; toPlay replaces it each time and onDestroy releases it.
     */
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        Log.e("MemProfiler", "in attr editItemNo 1");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attr);

        ExitApp.getInstance().addActivity(this);
        Log.e("MemProfiler", "in attr editItemNo 2");
        // The handle stays open for the activity's whole life and is closed in onDestroy; each
        // listener below writes through it at once, so there is no separate save step.
        db = new DbHelper(new DbContext(getApplicationContext()), "DoKeep.db").getWritableDatabase();

        Bundle bundle = getIntent().getExtras();
        callFromSameProcess = bundle.getBoolean("callFromSameProcess",true);
        editItemNo = bundle.getLong("editItemNo", -1); // 原来item的itemno
        // Colours and nearestTime passed by the caller overwrite the AcApp statics, falling back
        // to their current values; onStart then applies the colours to the views.
        AcApp.mainBkColor= bundle.getInt("mainBkColor",AcApp.mainBkColor);
        AcApp.deepBkColor=bundle.getInt("deepBkColor",AcApp.deepBkColor);
        AcApp.mainBkTextColor=bundle.getInt("mainBkTextColor",AcApp.mainBkTextColor);
        AcApp.nearestTime=bundle.getLong("AcApp.nearestTime",AcApp.nearestTime);
        Log.e("MemProfiler", "in attr editItemNo = "+editItemNo);
        Log.e("MemProfiler", "in attr editItemNo 3");
        // 管理标签 开始
        multiChoose = (MultiLineChooseLayout) findViewById(R.id.dayMultiChoose);
        Log.e("MemProfiler", "in attr editItemNo 4");
        Cursor rs = db.rawQuery("select TagId from tag order by ord" , null);
        Log.e("MemProfiler", "in attr editItemNo 5");
        while (rs.moveToNext()) {
            Log.e("MemProfiler", "in attr editItemNo 6");
            mTagData.add(rs.getString(0));
        }
        rs.close();
        Log.e("MemProfiler", "in attr editItemNo 7");

        // 设置优先级/状态 开始
        priority=(RatingBar)findViewById(R.id.rbPriority);
        // Layer 2 of a RatingBar's progress drawable holds the filled stars, so only the selected
        // stars are tinted red.
        LayerDrawable stars = (LayerDrawable) priority.getProgressDrawable();
        // 渐进颜色
        stars.getDrawable(2).setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        // Default shown when the item row is missing; the listener is attached only after the
        // stored value is loaded, so loading never writes back.
        priority.setRating(3f);

        cbFinished=(CheckBox)findViewById(R.id.cbFinished);


        // Missing priority defaults to 3 and missing status to 0. The rating is stored as text
        // such as "4.0", which Float.valueOf parses back.
        rs = db.rawQuery("select ifnull(priority,3), ifnull(status,0) from item where userid='owner' and itemid = ?", new String[]{String.valueOf(editItemNo)});
        if ( rs.moveToNext()) {
            priority.setRating(Float.valueOf(rs.getString(0)));
            if( "1".equals(rs.getString(1)))
                cbFinished.setChecked(true);
            else
                cbFinished.setChecked(false);
        }

        rs.close();

        priority.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Writes the rating as a string such as "2.5"; every change is written at once,
                // whether or not it came from the user.
                db.execSQL("update item set priority = ? where userid = 'owner' and itemid = ?", new Object[]{String.valueOf(priority.getRating()), editItemNo});
            }
        });

        cbFinished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Boolean from isChecked is bound as 1 or 0, which matches the "1" test used
                // when the status is loaded.
                db.execSQL("update item set status = ? where userid = 'owner' and itemid = ?", new Object[]{cbFinished.isChecked(), editItemNo});
            }
        });


        multiChoose.setList(mTagData);
        multiChoose.setOnItemClickListener(new MultiLineChooseLayout.OnItemClickListener(){

            @Override
            public void onItemClick(int position, String text) {
                // By the time this runs the clicked child's selected state has already flipped, so
                // a selected child means a tag was just added and an unselected one means it was
                // removed.
                if( multiChoose.getChildAt(position).isSelected()) {
                    db.execSQL("insert into itemTag(tagid, userid, itemid) values(?,?,?)",
                            new Object[]{
                                    text,
                                    "owner",
                                    editItemNo
                            });
                } else {
                    db.execSQL("delete from itemTag where userid = 'owner' and itemid = ? and tagid = ?",
                            new Object[]{
                                    editItemNo,
                                    text
                            });
                }
            }
        });

        // Marks each tag already linked to the item; each cursor row is compared against every tag
        // name, and a row whose name is not in the tag table selects nothing.
        rs = db.rawQuery("select TagId from ItemTag where Userid = 'owner' and ItemId = ?",
                new String[] {String.valueOf(editItemNo) } );
        while (rs.moveToNext()) {
            for(int i = 0;i < mTagData.size(); ++i) {
                if( mTagData.get(i).equals(rs.getString(0)) )
                    multiChoose.setIndexItemSelected(i);
            }
        }
        rs.close();

        // 标签管理 结束

        tvRingUrl= (TextView)findViewById(R.id.tvRingUrl);

        lvCronList=(ListView)findViewById(R.id.cronList);
        cronAdapter=new CronListAdapter();
        lvCronList.setAdapter(cronAdapter);

        // 日历提醒 开始
        tvStartTime = (TextView)findViewById(R.id.tvStartDate);
        tvEndDate = (TextView)findViewById(R.id.tvEndDate);


        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog.Builder timePickerBuilder = new TimePickerDialog.Builder();
                timePickerBuilder.setType(Type.ALL);
                timePickerBuilder.setCallBack(AttrActivity.this);
                timePickerBuilder.setTitleString("开始时间");
                // The picker opens at the shown start time, parsed with the same pattern that
                // getDateToString writes. The dialog tag "StartTime" sends the result to the
                // start-time branch of onDateSet.
                timePickerBuilder.setCurrentMillis(YcDateUtil.stringToLong(tvStartTime.getText().toString(), "yyyy-MM-dd HH:mm"));
                timePickerBuilder.build().show(getSupportFragmentManager(), "StartTime");
            }
        });

        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog.Builder timePickerBuilder = new TimePickerDialog.Builder();
                timePickerBuilder.setType(Type.YEAR_MONTH_DAY);
                timePickerBuilder.setCallBack(AttrActivity.this);
                timePickerBuilder.setCurrentMillis(YcDateUtil.stringToLong(tvEndDate.getText().toString(), "yyyy-MM-dd"));
                timePickerBuilder.setTitleString("结束日期");


                // The tag "EndDate" equals END_DATE, and that is how onDateSet knows to update the
                // end date instead of the start time.
                timePickerBuilder.build().show(getSupportFragmentManager(), "EndDate");
            }
        });


        llCalendar = (LinearLayout)findViewById(R.id.llCalender);
        cbHasCron = (CheckBox)findViewById(R.id.cbHasCron);
        cbHasCron.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( cbHasCron.isChecked()) {
                    llCalendar.setVisibility(View.VISIBLE);
                    // Adds a default reminder row whose start time and end date are both now plus
                    // 900000 ms (15 minutes), with a lead time of 3. showCronExpr then reloads the
                    // list and the detail fields from the table.
                    db.execSQL("insert into itemCron(CronExpr,PromptPre,PromptUnit,StartTime, EndDate, UserId, ItemId) values('* * * * * *', 3, '分钟',?, ?, 'owner', ?)",
                            new Object[]{System.currentTimeMillis()+1000*15*60,System.currentTimeMillis()+1000*15*60,editItemNo});
                    showCronExpr();
                }else {
                    llCalendar.setVisibility(View.GONE);
                    // Unchecking removes every reminder row of the item at once, not just the
                    // selected one.
                    db.execSQL("delete from itemCron where userid = 'owner' and itemid = ?", new Object[]{editItemNo});
                }
            }
        });

        tvPromptExpr = (TextView) findViewById(R.id.tvPromptExpr);

        // 提醒类型，手机提醒，仅声音提醒，仅显示提醒
        tvPromptType = (Spinner) findViewById(R.id.tvColorSet);


        // Sets cbHasCron and shows or hides llCalendar from whether any reminder row exists.
        showCronExpr();
        // 日历提醒 结束
    }

    /**
     * Returns the index of promptType in promptTypes, or 0 when promptType is absent. A null
     * promptType also gives 0, because equals(null) is false.
     */
    private int promptIndexOf(String[] promptTypes, String promptType) {
        for (int i = 0; i < promptTypes.length; i++) {
            if (promptTypes[i].equals(promptType)) {
                return i;
            }
        }
        return 0; // 默认返回第一个
    }

    // 列表方式显示所有的日历提醒
    private void showCronExpr() {
        // 显示初始的日历提醒
        Cursor rs = db.rawQuery("select ifnull(cronExpr,'* * * * * *'), ifnull(PromptPre,5),ifnull(PromptUnit,'分钟'), starttime, enddate, ringUrl, ifnull(promptType,'') from itemCron where userid='owner' and itemid = ?", new String[]{String.valueOf(editItemNo)});
        cronExprs.clear();
        // Only the first row fills the detail fields and becomes the selection; the loop at the
        // end only collects the remaining expressions, so after any reload the first reminder is
        // selected.
        if (rs.moveToNext()) {
            cbHasCron.setChecked(true);
            llCalendar.setVisibility(View.VISIBLE);
            cronExprs.add(rs.getString(0));
            oldCronExpr = cronExprs.get(0);
            curCronPosition = 0;
            tvPromptExpr.setText("提前 " + rs.getString(1) + rs.getString(2));
            tvStartTime.setText(getDateToString(rs.getLong(3)));
            // getDateToString gives "yyyy-MM-dd HH:mm"; the first 10 characters keep only the
            // date, e.g. "2020-03-05 14:30" becomes "2020-03-05".
            tvEndDate.setText(getDateToString(rs.getLong(4)).substring(0, 10));
            tvRingUrl.setText(rs.getString(5));

            // The spinner entries are rebuilt on every reload; the stored promptType is one of
            // these strings, and onItemSelected writes ctype[i] back for every reminder row of the
            // item.
            ctype = new String[]{"默认", "仅声音提示", "仅显示提示"};
            ArrayAdapter adapter_ct = new ArrayAdapter<String>(this, R.layout.spinner_item, ctype);
            adapter_ct.setDropDownViewResource(R.layout.spinnerdropdown_style);
            tvPromptType.setAdapter(adapter_ct);
            tvPromptType.setSelection(promptIndexOf(ctype, rs.getString(6)));
            tvPromptType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    db.execSQL("update itemCron set promptType = ? where userid = 'owner' and itemid = ?", new Object[]{ctype[i], editItemNo});
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // 多个日历提醒
            while( rs.moveToNext()) {
                cronExprs.add(rs.getString(0));
            }
        } else {
            llCalendar.setVisibility(View.GONE);
        }
        rs.close();
        // Needed because the adapter reads cronExprs live and does not see the clear and refill
        // otherwise.
        cronAdapter.notifyDataSetChanged();
    }

    public void btnAddCron(View v) {
        // Adds a row with the default expression, a start 15 minutes from now, the end date and
        // ring URL currently shown, and then reloads, which moves the selection back to the first
        // row.
        db.execSQL("insert into itemCron(CronExpr,PromptPre,PromptUnit,StartTime, EndDate, UserId, ItemId, RingUrl) values('* * * * * *', 3, '分钟',?, ?, 'owner', ?, ?)",
                new Object[]{System.currentTimeMillis()+1000*15*60,YcDateUtil.stringToLong(tvEndDate.getText().toString(), "yyyy-MM-dd"),editItemNo, tvRingUrl.getText()});
        showCronExpr();
    }

    public  void btnSaveClicked(View view) {
        // The keyboard is hidden through the decor view's window token; peekDecorView returns null
        // if the window has no decor yet, so the call is skipped then.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        View myView=this.getWindow().peekDecorView();
        if(myView!=null){
            imm.hideSoftInputFromWindow(myView.getWindowToken(),0);
        }
        // Every change has already been written to the database, so this only closes the screen.
        mTagData = null;
        finish();
        System.gc();
    }

    public String getDateToString(long time) {
        Date d = new Date(time);
        // Formats epoch milliseconds in the device's time zone as "yyyy-MM-dd HH:mm"; callers cut
        // it to 10 characters when only the date is wanted.
        return YcDateUtil.dateToString(d, "yyyy-MM-dd HH:mm");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if( requestCode == REQUEST_CRON ) {
            if( data != null) {
                LogUtils.getInstance().e("in attr Act Result new cron "+data.getStringExtra("CronExpr")+" "+editItemNo);
                // Replaces the entry at the position set by the edit button's runnable; a null
                // data intent (e.g. when LoopActivity returns no result) leaves the list and table
                // unchanged.
                cronExprs.set(curCronPosition, data.getStringExtra("CronExpr"));
                cronAdapter.notifyDataSetChanged();
                // Only the newest row (max rowid) that has the old expression is updated, so one
                // of several identical reminders changes while the others keep the old text.
                db.execSQL("update itemCron " +
                        "set cronExpr = ?" +
                        " where rowid = (select max(rowid) from itemCron where " +
                        "userid = 'owner' and " +
                        "itemid = ? and " +
                        "trim(cronexpr) = ?)",
                        new Object[]{data.getStringExtra("CronExpr"), editItemNo, oldCronExpr});
            }
        }else if( requestCode == REQUEST_RING) {
            // Any failure here, such as a missing result intent or URI, is caught and only
            // printed, so the shown URL and the stored value stay unchanged.
            try {
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                tvRingUrl.setText(uri.toString());
                db.execSQL("update itemCron set ringUrl = ? where userid = 'owner' and itemid = ? and trim(cronexpr) = ?",
                        new Object[]{uri.toString(), editItemNo,oldCronExpr});
            }catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The back arrow and the hardware back key both end up here, so both close the screen the same
     * way.
     */
    public void onBackClick(View view) {

        btnSaveClicked(view);
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerDialog, long l) {

        String t = getDateToString(l);
        // The dialog's fragment tag picks the column: "EndDate" updates EndDate, and any other tag
        // updates StartTime. Both store the raw milliseconds and match the row by oldCronExpr.
        if (END_DATE.equals(timePickerDialog.getTag())) {
            // Only the date part is shown, but the full millisecond value from the picker is
            // stored.
            tvEndDate.setText(t.substring(0, 10));
            db.execSQL("update itemCron set EndDate = ? where userid = 'owner' and itemid = ? and trim(cronexpr) = ?", new Object[]{l, editItemNo, oldCronExpr});
        } else {
            tvStartTime.setText(t);
            db.execSQL("update itemCron set StartTime = ? where userid = 'owner' and itemid = ? and trim(cronexpr) = ?", new Object[]{l, editItemNo, oldCronExpr});
        }
    }

    /**
     * Shows one row per entry of cronExprs, with a readable description and edit and delete
     * buttons. The row at curCronPosition has a red background and the others black.
     */
    class CronListAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        private ViewHolder holder;

        public CronListAdapter() {
            mInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return cronExprs.size();
        }

        @Override
        public Object getItem(int i) {
            return cronExprs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Out-of-range positions give no view; positions the ListView asks for stay below
            // getCount, so this check does not normally fire.
            if(position<0 || position >cronExprs.size())
                return null;
            holder = null;
            if(convertView == null){
                // Rows are inflated once and then reused; the ViewHolder stored in the view's tag
                // saves repeating the findViewById lookups on reuse.
                convertView =mInflater.inflate(R.layout.cronlist_row, null);
                holder=new ViewHolder();
                holder.edit=(ImageButton)convertView.findViewById(R.id.listEdit);
                holder.delete=(ImageButton)convertView.findViewById(R.id.listDel);
                holder.cronExpr = (TextView)convertView.findViewById(R.id.listCronExpr);

                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }

            holder.cronExpr.setText(YcCronUtil.genCron4Man(cronExprs.get(position)));
            // Listeners are bound again on every call because a reused row may now show a
            // different position.
            holder.cronExpr.setOnClickListener(selectClickListener(position));
            holder.edit.setOnClickListener(editClickListener(position));
            holder.delete.setOnClickListener(deleteClickListener(position));

            if( position == curCronPosition)
                convertView.setBackgroundColor(Color.RED);
            else
                convertView.setBackgroundColor(Color.BLACK);
            return convertView;
        }

        private View.OnClickListener deleteClickListener(final int position) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position was captured when the row was bound; after a delete the list
                    // may be shorter, so a stale position is ignored.
                    if( position >= cronExprs.size()) return;
                    // Removes one row, the one with the highest rowid among rows with this
                    // expression, and this query does not filter on userid.
                    db.execSQL("delete from itemcron where rowid in (select max(rowid) from itemCron where itemid = ? and trim(cronexpr) = ? )",
                            new Object[]{editItemNo, cronExprs.get(position)});
                    cronExprs.remove(position);
                    cronAdapter.notifyDataSetChanged();
                }
            };
        }

        private View.OnClickListener editClickListener(final int position) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( position >= cronExprs.size()) return;
                    // The LoopActivity launch is posted to the main looper so that the loading
                    // dialog below is shown first; onStop dismisses it once LoopActivity covers
                    // this screen.
                    Handler handler = new Handler();
                    Runnable run = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(AttrActivity.this, LoopActivity.class);
                            Bundle b = new Bundle();
                            // Setting position and expression here is what lets onActivityResult
                            // write the returned expression to the right list entry and row.
                            curCronPosition =position;
                            oldCronExpr = cronExprs.get(position);
                            LogUtils.getInstance().e("attr bundle put position :"+position+" cronExpr :"+oldCronExpr);
                            b.putString("editCronExpr",position < 0 ?"":cronExprs.get(position));
                            // The current start time and end date go along so LoopActivity can use
                            // the same range.
                            b.putLong("cronStartTime",YcDateUtil.stringToLong(tvStartTime.getText().toString(), "yyyy-MM-dd HH:mm"));
                            b.putLong("cronEndDate",YcDateUtil.stringToLong(tvEndDate.getText().toString(), "yyyy-MM-dd"));
                            intent.putExtras(b);
                            startActivityForResult(intent, REQUEST_CRON);
                        }
                    };
                    handler.post(run);
                    LoadingDialog.getInstance(AttrActivity.this).show();
                    LogUtils.getInstance().e("start loopActivity");
                    cronAdapter.notifyDataSetChanged();
                }
            };
        }



        private View.OnClickListener selectClickListener(final int position) {
            return new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Highlights the tapped reminder and makes it the row that later detail
                    // updates change.
                    curCronPosition = position;
                    oldCronExpr = cronExprs.get(position);
                    cronAdapter.notifyDataSetChanged();
                    // Reloads the detail fields from the first stored row whose trimmed expression
                    // matches; the spinner adapter is already attached, since list entries only
                    // exist after showCronExpr has found a row.
                    Cursor rs = db.rawQuery("select ifnull(cronExpr,'* * * * * *'), ifnull(PromptPre,5),ifnull(PromptUnit,'分钟'), starttime, enddate, ringUrl, ifnull(promptType,'') from itemCron where userid='owner' and itemid = ? and trim(cronexpr) = ?", new String[]{String.valueOf(editItemNo), oldCronExpr});
                    if (rs.moveToNext()) {
                        llCalendar.setVisibility(View.VISIBLE);
                        tvPromptExpr.setText("提前 " + rs.getString(1) + rs.getString(2));
                        tvStartTime.setText(getDateToString(rs.getLong(3)));
                        tvEndDate.setText(getDateToString(rs.getLong(4)).substring(0, 10));
                        tvRingUrl.setText(rs.getString(5));
                        ctype = new String[]{"默认", "仅声音提示", "仅显示提示"};
                        tvPromptType.setSelection(promptIndexOf(ctype, rs.getString(6)));
                    }
                    rs.close();
                }
            };
        }

    }

    /**
     * Caches the three child views of one cron list row; it is stored as the row view's tag.
     */
    private class ViewHolder {
        ImageButton edit;
        ImageButton delete;
        TextView cronExpr;
    }

    @Override
    protected void onDestroy() {
        ExitApp.getInstance().deleteActivity(this);
        // The helpers named here receive the decor view and this activity before the database is
        // closed and the player released.
        ViewUtils.get().gcViews(getWindow().getDecorView());
        LeakUtil.fixInputMethodManagerLeak(this);

        db.close();
        if (mMediaPlayer != null) mMediaPlayer.release();
        super.onDestroy();
        // Runs after super.onDestroy, so the activity has finished its own teardown before the
        // process ends.
        if( !callFromSameProcess)
            System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the screen through the same path as the back button. Returning false
            // passes the key on, including back.
            onBackClick(null);
        }

        // Returning false for back hands the key to default handling as well, after finish has
        // already been requested.
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 设置界面的背景色
        findViewById(R.id.llAttrTop).setBackgroundColor(AcApp.mainBkColor);

        tvRingUrl.setTextColor(AcApp.mainBkTextColor);
        tvPromptExpr.setTextColor(AcApp.mainBkTextColor);
        cbHasCron.setTextColor(AcApp.mainBkTextColor);
        cbFinished.setTextColor(AcApp.mainBkTextColor);
        tvStartTime.setTextColor(AcApp.mainBkTextColor);
        tvEndDate.setTextColor(AcApp.mainBkTextColor);

        tvRingUrl.setBackgroundColor(AcApp.deepBkColor);
        lvCronList.setBackgroundColor(AcApp.deepBkColor);
        tvPromptExpr.setBackgroundColor(AcApp.deepBkColor);
        tvStartTime.setBackgroundColor(AcApp.deepBkColor);
        tvEndDate.setBackgroundColor(AcApp.deepBkColor);
        tvPromptType.setBackgroundColor(AcApp.deepBkColor);

        TextView tvTitle = (TextView)findViewById(R.id.attrTitle);
        // Unlike the other labels, the title uses deepBkTextColor, which matches the deep
        // background set on the toolbar below.
        tvTitle.setTextColor(AcApp.deepBkTextColor);
        //初始化标题颜色

        findViewById(R.id.rl_tool).setBackgroundColor(AcApp.deepBkColor);


        // 初始化标签文字颜色
        TextView t = (TextView)findViewById(R.id.lb01);
        t.setTextColor(AcApp.mainBkTextColor);
        t = (TextView)findViewById(R.id.lb02);
        t.setTextColor(AcApp.mainBkTextColor);
        t = (TextView)findViewById(R.id.lb03);
        t.setTextColor(AcApp.mainBkTextColor);
        t = (TextView)findViewById(R.id.lb04);
        t.setTextColor(AcApp.mainBkTextColor);
        t = (TextView)findViewById(R.id.lb05);
        t.setTextColor(AcApp.mainBkTextColor);
        t = (TextView)findViewById(R.id.lb06);
        t.setTextColor(AcApp.mainBkTextColor);
        t = (TextView)findViewById(R.id.lb07);
        t.setTextColor(AcApp.mainBkTextColor);
        t = (TextView)findViewById(R.id.lb08);
        t.setTextColor(AcApp.mainBkTextColor);
        t = (TextView)findViewById(R.id.lb09);
        t.setTextColor(AcApp.mainBkTextColor);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the loading dialog that the edit button opened, once LoopActivity has covered
        // this screen.
        LoadingDialog.getInstance(this).dismiss();
    }


    /**
     * The picked ringtone is shown in tvRingUrl and stored on the reminder, as the system picker's
     * pick is (REQUEST_RING). The shown text takes precedence over
     * AcApp.ringUrl as the preselected sound.
     */
    public void toChoose(View v){
        // AcApp.ringUrl is the fallback that is preselected when no URL is shown for the current
        // reminder.
        String alarmrUrl=null;
        if(AcApp.ringUrl!=null)
            alarmrUrl=AcApp.ringUrl;
        Uri existingUri=null;
        if(alarmrUrl!=null)
            existingUri = Uri.parse(alarmrUrl);
        if(tvRingUrl.getText().length()>0)//如果有修改，使用修改后的Uri，否则使用默认的
            existingUri=Uri.parse((String) tvRingUrl.getText());


        // 需要FragmentManager
        RingtonePickerDialog.Builder builder = new RingtonePickerDialog.Builder(this, getSupportFragmentManager());

        builder.setTitle("选择提醒铃声");
        builder.setCurrentRingtoneUri(existingUri);
        builder.displayDefaultRingtone(true);
        builder.displaySilentRingtone(true);
        builder.setPositiveButtonText("确定");
        builder.setCancelButtonText("取消");
        builder.setPlaySampleWhileSelection(true);
        // The chosen URI is both shown and stored on every reminder row that has the current
        // oldCronExpr.
        builder.setListener(new RingtonePickerListener() {
            @Override
            public void onRingtoneSelected(String ringtoneName, Uri uri) {

                tvRingUrl.setText(uri.toString());
                db.execSQL("update itemCron set ringUrl = ? where userid = 'owner' and itemid = ? and trim(cronexpr) = ?",
                        new Object[]{uri.toString(), editItemNo,oldCronExpr});

            }
        });
        // The picker lists music, notification, ringtone and alarm sounds, plus the default and
        // silent entries enabled above.
        builder.addRingtoneType(RingtonePickerDialog.TYPE_MUSIC);
        builder.addRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
        builder.addRingtoneType(RingtoneManager.TYPE_RINGTONE);
        builder.addRingtoneType(RingtoneManager.TYPE_ALARM);
        builder.show();

    }


    public void toChoose1(View v){


        // Launches the system ringtone picker for notification sounds; its pick comes back to
        // onActivityResult under REQUEST_RING.
        Intent intent=new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,"设置通知铃声");
        String alarmrUrl=null;
        if(AcApp.ringUrl!=null)
            alarmrUrl=AcApp.ringUrl;
        if(alarmrUrl!=null)
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(alarmrUrl));
        // This second put replaces the AcApp.ringUrl entry, so a shown URL wins as the preselected
        // sound.
        if(tvRingUrl.getText().length()>0)
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse((String) tvRingUrl.getText()));

        startActivityForResult(intent, REQUEST_RING);

    }



    /**
     * Any earlier sample is stopped and released before a new player is built. Sound source order:
     * the shown ring URL, then AcApp.ringUrl, then the system default ringtone.
     */
    public void toPlay(View v){
        //播放声音
        //已经选择过通知声音
        if(mMediaPlayer!=null){
            if(mMediaPlayer.isPlaying()) mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer=null;
        }

        if(tvRingUrl.getText().length()==0){
            //没有选择通知声音
            //使用全局默认
            String alarmrUrl=null;
            if(AcApp.ringUrl!=null)
                alarmrUrl=AcApp.ringUrl;
            if(alarmrUrl==null){
                //全局也没有选择
                Uri MyUri=RingtoneManager.getActualDefaultRingtoneUri(AttrActivity.this, RingtoneManager.TYPE_RINGTONE);
                // create is static, so calling it through the field never dereferences the null
                // player. With no default ringtone set there is nothing to play.
                mMediaPlayer=MyUri==null ? null : mMediaPlayer.create(AttrActivity.this,MyUri);
            }else{
                Uri url=Uri.parse(alarmrUrl);
                // MediaPlayer.create is static and returns null when the URI cannot be opened,
                // which leads to the toast below.
                mMediaPlayer=mMediaPlayer.create(AttrActivity.this,url);
            }
        }else {
            //选择过通知声音
            //使用选择的通知
            mMediaPlayer=mMediaPlayer.create(AttrActivity.this,Uri.parse(tvRingUrl.getText().toString()));
        }
        // A null here means either no default ringtone exists or the chosen URI could not be
        // played; the user is asked to pick another sound.
        if (mMediaPlayer== null) {
            Toast.makeText(AttrActivity.this, "该铃声不存在，请重新选择", Toast.LENGTH_LONG).show();
            return;
        }
        mMediaPlayer.setLooping(false);
        try {
            // The player from MediaPlayer.create is already prepared; an IllegalStateException or
            // IOException from this call is only printed.
            mMediaPlayer.prepare();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer.start();
            }
        });
    }
}
