/*
 * Shows the alarm ring screen: an analog clock above a list of alarm items, tinted from a named
 * color set that is read from the colorset table into shared AcApp color fields. onCreate builds
 * the list, loads the colors and paints the list. onStart paints the header and stop button from
 * the same fields, so the colors must be loaded before the first onStart. Tapping or long-pressing
 * a row closes any open editor and starts EditActivity for that item. Back or stop detaches and
 * recycles the adapter, clears the prompting status in itemcron and finishes.
 */
package top.talnevo.dokeep;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import top.talnevo.dokeep.util.LogUtils;
import top.talnevo.dokeep.util.ViewUtils;
import top.talnevo.dokeep.util.YcAnalogClock;
import top.talnevo.dokeep.util.YcPref;

public class RingActivity extends AppCompatActivity {

    private LinearLayout llClock;
    private RecyclerView itemList;
    private YcAnalogClock ycClock;
    private final int REQUEST_EDIT = 11;
    private AlarmItemAdapter alarmItemAdapter;
    /**
     * Read from the launching intent's isBackground extra and only written to the log.
     */
    private boolean isBackground;

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Binds the list to a new AlarmItemAdapter and recycles the previous one first. Runs from
     * onCreate and again from onNewIntent, so a ring intent delivered to an existing screen
     * reloads the rows.
     */
    private void init() {
        itemList = findViewById(R.id.itemList);
        itemList.setLayoutManager(new LinearLayoutManager(this));
        // The touch listener stays on the list, so only the first run adds it.
        boolean firstInit = alarmItemAdapter == null;
        if (alarmItemAdapter != null) {
            alarmItemAdapter.recycle();
        }
        alarmItemAdapter = new AlarmItemAdapter(this);
        itemList.setAdapter(alarmItemAdapter);
        // Tap and long press both open the editor; double tap does nothing.
        if (firstInit) itemList.addOnItemTouchListener(new RecyclerItemClickListener(getBaseContext(), itemList,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        viewAlarmItem(view, position);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        viewAlarmItem(view, position);
                    }

                    @Override
                    public void onItemDblClick(View view, int position) {

                    }
                }));
    }

    /**
     * Copies the current set's colors into appColors[0]. The first query only checks that the
     * table has any row at all. If the table is empty, the method returns and every AcApp color
     * keeps its earlier value.
     */
    private void initColorSet() {
        Cursor cursor;
        cursor = AcApp.db.rawQuery("select * from colorset", null);
        if (!cursor.moveToNext()) {
            cursor.close();
            return;
        }
        cursor.close();
        // Rows are ordered by colorname, so slot i holds the i-th color name of the set; the six
        // assignments below depend on that order.
        cursor = AcApp.db
                .rawQuery("select colorvalue from colorset where setname = ? order by colorname", new String[]{AcApp.curColorSet});
        for (int i = 0; cursor.moveToNext(); i++)
            AcApp.appColors[0][i] = cursor.getInt(0);
        cursor.close();
        AcApp.mainBkColor = AcApp.appColors[0][0];          //根色
        AcApp.mainBkTextColor = AcApp.appColors[0][1];      //根色字色
        AcApp.deepBkColor = AcApp.appColors[0][2];          //深色
        AcApp.deepBkTextColor = AcApp.appColors[0][3];      //深色（1）字色
        AcApp.calWeekEndColor = AcApp.appColors[0][4];      //标注周末的颜色
        AcApp.deepBkTextColor2 = AcApp.appColors[0][5];     //深色（2）字色
    }

    private void viewAlarmItem(View view, int position) {

        AlarmItemAdapter.HisHolder hisHolder = (AlarmItemAdapter.HisHolder) itemList.findViewHolderForAdapterPosition(position);
        // Finishes an already open editor through its static reference, so only the newly chosen
        // item is being edited.
        if (EditActivity.activity != null) {
            EditActivity.activity.finish();
        }
        openEditor(hisHolder.getAlarmItemId(), view);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ring);

        isBackground = getIntent().getBooleanExtra("isBackground", false);
        Log.e("stats", " in Ring Create " + isBackground);

        llClock = (LinearLayout) findViewById(R.id.llClock);
        ycClock = new YcAnalogClock(getApplicationContext());

        llClock.addView(ycClock);

        LogUtils.getInstance().e("Ring onCreate");
        init();

        // Must be set before initColorSet, whose query binds curColorSet as the set name; a stored
        // preference wins over the default.
        AcApp.curColorSet = YcPref.getString("curColorSet", "宁静");    //置默认的配色组
        initColorSet();

        // Runs after initColorSet so the list gets the loaded background rather than the earlier
        // value.
        itemList.setBackgroundColor(AcApp.mainBkColor);

    }

    @Override
    protected void onDestroy() {
        llClock = null;
        ExitApp.getInstance().deleteActivity(this);
        ViewUtils.get().gcViews(getWindow().getDecorView());
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the same path as the stop button. The super call is skipped, so the default
        // Back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stop(null);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.getInstance().e("Ring onNewIntent");
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        findViewById(R.id.topRing).setBackgroundColor(AcApp.mainBkColor);
        findViewById(R.id.txtTimeUp).setBackgroundColor(AcApp.deepBkColor);
        ((TextView) findViewById(R.id.txtTimeUp)).setTextColor(AcApp.deepBkTextColor);
        findViewById(R.id.btnStop).setBackgroundColor(AcApp.deepBkColor);
        ((TextView) findViewById(R.id.btnStop)).setTextColor(AcApp.deepBkTextColor);
    }

    /**
     * Starts EditActivity with the item id plus the current background, deep background and text
     * colors as extras.
     */
    protected void openEditor(long editItemNo, View view) {
        Intent intent = new Intent(this, EditActivity.class);
        Bundle bundle = new Bundle();

        bundle.putLong("editItemNo", editItemNo);
        bundle.putInt("mainBkColor", AcApp.mainBkColor);
        bundle.putInt("deepBkColor", AcApp.deepBkColor);
        bundle.putInt("mainBkTextColor", AcApp.mainBkTextColor);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Matches the layout click-handler signature; onKeyDown passes null. The adapter is detached
     * from the list before it is recycled. Then every itemcron row in the prompting state is reset
     * to an empty status, and the task moves to the back before the activity finishes.
     */
    public void stop(View view) {
        itemList.setAdapter(null);
        alarmItemAdapter.recycle();
        ycClock = null;
        llClock = null;
        AcApp.db.execSQL("update itemcron set promptStatus = '' where promptStatus = '提醒中'");
        moveTaskToBack(true);
        finish();
        Log.e("stats", " in Ring Stop " + isBackground);
    }
}
