/*
 * Runs MainActivity under Robolectric against a real SQLite database. Each test starts from
 * TestApp.newProcess and can seed DoKeep.db through the app's own DbHelper before start(). It then
 * drives the screen by clicks, taps and typing, and checks the list titles, view texts and rows
 * read back from AcApp.db with q(). Screens that MainActivity starts for a result (editor, filter,
 * attributes, login) are built from the intent it sent, and their answer is handed back with
 * receiveResult. The list helpers lay out the window first, because the RecyclerView binds no rows
 * until it is measured.
 */
package top.talnevo.dokeep;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.LunarCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import jp.wasabeef.richeditor.RichEditor;
import top.talnevo.dokeep.util.DbContext;
import top.talnevo.dokeep.util.DbHelper;
import top.talnevo.dokeep.util.HtmlUtil;
import top.talnevo.dokeep.util.LoadingDialog;
import top.talnevo.dokeep.util.YcDateUtil;
import top.talnevo.dokeep.util.YcDbUtil;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the main screen, each as a user reaches it from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * These are SQLite expressions, not literals, so the dates are computed relative to now when
     * the seed runs; D1 is the newest.
     */
    private static final String D1 = "datetime('now','-1 day')", D2 = "datetime('now','-2 day')", D3 = "datetime('now','-3 day')";
    /**
     * Controller of the activity that start() made, kept so tests can recreate, pause or resume
     * it.
     */
    private ActivityController<MainActivity> mc;

    @Before
    public void newProcess() {
        TestApp.newProcess();
    }

    /** Makes DoKeep.db with the app's own helper and runs the SQL on it before the app starts. */
    private static void seed(String... sql) {
        TestApp.prepareDevice();
        // The app's helper creates the schema as the app would, so statements such as drop table
        // itemcron act on the real tables; the database is closed so the app opens it itself.
        SQLiteDatabase db = new DbHelper(new DbContext(RuntimeEnvironment.getApplication()), "DoKeep.db").getWritableDatabase();
        for (String s : sql) db.execSQL(s);
        db.close();
    }

    /** A note whose text is its title, added and modified at the SQLite time given. */
    private static String note(int id, String text, String time) {
        // Built by concatenation, so text must not contain a quote. For example note(2, "丁", D2)
        // makes item 2 with title 丁, content <p>丁</p> and both dates two days ago.
        return "insert into item(userid,itemid,title,content,adddate,moddate) values('owner'," + id + ",'" + text
                + "','<p>" + text + "</p>'," + time + "," + time + ")";
    }

    private MainActivity start() {
        // Setting up the device first means the activity starts with permissions already granted,
        // skipping the request path that firstStartAsksForStorageThenShowsTheColourSet drives.
        TestApp.prepareDevice();
        mc = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return mc.get();
    }

    private static String q(String sql) {
        try (Cursor c = AcApp.db.rawQuery(sql, null)) {
            // Returns the first column of the first row, or null when there are no rows;
            // try-with-resources closes the cursor.
            return c.moveToNext() ? c.getString(0) : null;
        }
    }

    private static String titles(MainActivity main) {
        StringBuilder t = new StringBuilder();
        // Titles come from the adapter's list field rather than from the views, so rows off screen
        // count too, in the adapter's order.
        for (Item i : ((ItemAdapter) list(main).getAdapter()).list) t.append(t.length() > 0 ? ", " : "").append(i.getTitle());
        return "[" + t + "]";
    }

    private static RecyclerView list(MainActivity main) {
        // Lays out the whole window so the RecyclerView binds its rows; row() and the taps depend
        // on bound rows.
        TestApp.layOut(main.getWindow().getDecorView());
        return main.findViewById(R.id.recyclerView);
    }

    private static View row(MainActivity main, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a position with no bound row, which
        // makes this throw.
        return list(main).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Clicks v (if given) and returns the intent of the screen MainActivity starts for a result. */
    private static Intent click(MainActivity main, View v) {
        if (v != null) v.performClick();
        // the next screen covers the main one, whose onStop closes the loading spinner; Robolectric
        // would go on turning its endless animation after that, so that is stopped too
        LoadingDialog d = LoadingDialog.getInstance(main);
        if (d.isShowing()) {
            d.dismiss();
            d.findViewById(R.id.iv_ing).clearAnimation();
        }
        ShadowLooper.idleMainLooper();
        // Throws when nothing was started for a result, because getNextStartedActivityForResult
        // then returns null.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** Opens the editor with the intent MainActivity sent, sets the note's HTML and goes back. */
    private static void edit(MainActivity main, Intent intent, String html) {
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // setHtml stands in for typing; the editor saves on back press, and the main screen then
        // gets RESULT_CANCELED with no data, as after a real back press.
        find(edit.findViewById(R.id.ll_top), RichEditor.class).setHtml(html);
        edit.onBackPressed();
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> c) {
        // Depth-first, returning the first match in child order; v itself is checked first.
        if (c.isInstance(v)) return (T) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }

    /** onCalendarSelect builds the list on a thread of its own. */
    private static void waitForList(MainActivity main, Object old) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about 10 s, until the list has a new adapter; on timeout
        // it returns silently and the assert after it fails.
        for (int i = 0; i < 500 && list(main).getAdapter() == old; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void firstStart() {
        MainActivity main = start();
        // The database file is DoKeep.db inside a DoKeep folder.
        assertTrue(AcApp.db.getPath().endsWith("/DoKeep/DoKeep.db"));
        assertEquals("6", q("select count(*) from sqlite_master where name in ('Item','ItemHis','ItemCron','Tag','ItemTag','SysPara')"));
        // On first start two colour sets are seeded with six entries each.
        assertEquals("宁静 6,活泼 6", q("select group_concat(s) from (select setname||' '||count(*) s from colorset group by setname order by setname)"));
        assertEquals(-15443075, AcApp.mainBkColor);
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR) + "." + (now.get(Calendar.MONTH) + 1) + "." + now.get(Calendar.DATE),
                text(main.findViewById(R.id.tv_month_day)));
        assertTrue(text(main.findViewById(R.id.tv_lunar)).matches("..年 ..月 ..日"));
        assertTrue(text(((ViewGroup) main.findViewById(R.id.llClock)).getChildAt(0)).matches("\\d\\d:\\d\\d:\\d\\d"));
        // On a fresh database floatPrg shows 0 and the list is empty.
        assertEquals("0 []", text(main.findViewById(R.id.floatPrg)) + " " + titles(main));
    }

    @Test
    public void firstStartAsksForStorageThenShowsTheColourSet() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the phone-state request, made while the storage one is open, is answered at once with nothing
        main.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertFalse(main.isFinishing());
        TestApp.prepareDevice();      // allowed in the permission dialog
        main.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        ShadowLooper.idleMainLooper();
        assertEquals(-1, ((EditText) main.findViewById(R.id.txtKeyword)).getCurrentHintTextColor());      // 宁静's text colour
        // the answer to the calendar and alarm request sets nothing up again
        main.onRequestPermissionsResult(0x7d, new String[]{android.Manifest.permission.WRITE_CALENDAR}, new int[]{0});
        // llClock still has one child, so the answer to the calendar request does not add the
        // clock a second time.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.llClock)).getChildCount());
    }

    @Test
    public void startKeepsTheRemindersOfAnOlderTableWithoutRingUrl() {
        // Rebuilds itemcron in an older shape, with no ringUrl column, before the app starts.
        seed("drop table itemcron", "create table itemcron(userId char(32), itemId integer, cronExpr char(255), lastTime long,"
                        + " nextTime long, promptType char(32), promptUnit char(8), promptPre integer, promptStatus char(8), startTime long, endDate long)",
                note(1, "周会", D1), "insert into itemcron(userid, itemid, cronExpr) values('owner', 1, '0 0 9 * * 2')");
        start();
        // After start the reminder keeps its cronExpr, the ringUrl column exists and is null
        // (shown as -), and no table named t2 is left.
        assertEquals("0 0 9 * * 2 - 0", q("select cronExpr||' '||ifnull(ringUrl,'-')||' '||(select count(*) from sqlite_master where name='t2') from itemcron"));
    }

    @Test
    public void listShowsLast15DaysAndTodaysCount() {
        String[] sql = new String[34];
        // 31 notes spread over days 0 to 14 back (i % 15), so each of those days has two or three
        // notes.
        for (int i = 0; i < 31; i++) sql[i] = note(i + 1, "近" + i, "datetime('now','-" + i % 15 + " day')");
        // One note 16 days back, outside the list's window.
        sql[31] = note(40, "旧", "datetime('now','-16 day')");
        // Today's history row adds 12 and removes 2, and floatPrg below shows 10 = 12 − 2; the row
        // from two days back, with 50, is not counted.
        sql[32] = "insert into itemhis(userid,itemid,chgtime,chgIncCnt,chgDecCnt) values('owner',1,datetime('now'),12,2)";
        sql[33] = "insert into itemhis(userid,itemid,chgtime,chgIncCnt,chgDecCnt) values('owner',1," + D2 + ",50,0)";
        seed(sql);
        MainActivity main = start();
        assertEquals("10", text(main.findViewById(R.id.floatPrg)));
        assertEquals(30, ((ItemAdapter) list(main).getAdapter()).list.size());
        assertFalse(titles(main).contains("旧"));
        ((EditText) main.findViewById(R.id.txtKeyword)).setText("旧"); // a search looks at every date
        assertEquals("[旧]", titles(main));
    }

    @Test
    public void addNote() {
        start();
        mc.recreate();      // e.g. turned: the loading spinner shows on the screen that is there now
        MainActivity main = mc.get();
        main.findViewById(R.id.fabadd).performClick();
        // The spinner belongs to the recreated activity, not to the destroyed one.
        assertSame(main, ShadowDialog.getLatestDialog().getOwnerActivity());
        // With null, click only clears the spinner and collects the intent the add button started.
        Intent intent = click(main, null);
        assertEquals(EditActivity.class.getName() + " -1", intent.getComponent().getClassName() + " " + intent.getLongExtra("editItemNo", 0));
        String html = "<p>买牛奶&nbsp;和面包</p><p>明天</p>", title = "买牛奶 和面包明天"; // under 30 characters, with a title
        edit(main, intent, html);
        assertEquals(title, HtmlUtil.genTitle(html));
        // Saving a new note logs one 创建 history row, and its title is what genTitle makes of the
        // HTML: &nbsp; becomes a space and the paragraphs are joined with none.
        assertEquals(title + " 创建 [" + title + "]", q("select i.title||' '||chgcause from item i join itemhis using(itemid)") + " " + titles(main));
    }

    @Test
    public void editNote() {
        seed(note(1, "初稿", D2), note(2, "别动", D1));
        MainActivity main = start();
        assertEquals("[别动, 初稿]", titles(main));
        // Position 1 is 初稿, because the newer note is listed first.
        Intent intent = click(main, row(main, 1, R.id.btnEdit));
        assertEquals(1L, intent.getLongExtra("editItemNo", 0));
        edit(main, intent, "<p>初稿，已改好</p>");
        // The edit stamps moddate within the last minute and logs a 修改 row: 初稿 became 初稿，已改好, so 4
        // characters added, none removed, and modCnt is 1.
        assertEquals("<p>初稿，已改好</p> 1 修改 4 0 1", q("select i.content||' '||(i.moddate>datetime('now','-1 minute'))"
                + "||' '||chgcause||' '||chgIncCnt||' '||chgDecCnt||' '||modCnt from item i join itemhis using(itemid)"));
        // The edited note moves to the top now that its moddate is the newest.
        assertEquals("[初稿，已改好, 别动]", titles(main));
        // a double tap opens it too; emptied, it is deleted instead
        RecyclerView rv = list(main);
        // Two taps on the first row 150 ms apart make a double tap, which opens the editor.
        TestApp.tap(rv, 200, rv.getChildAt(0).getTop() + 10, 1000);
        TestApp.tap(rv, 200, rv.getChildAt(0).getTop() + 10, 1150);
        intent = click(main, null);
        assertEquals(1L, intent.getLongExtra("editItemNo", 0));
        edit(main, intent, "<p><br></p>");
        // Saving empty content deletes the item and logs one del row.
        assertEquals("0 1", q("select (select count(*) from item where itemid=1)||' '||count(*) from itemhis where chgcause='del'"));
        assertEquals("[别动]", titles(main));
    }

    @Test
    public void listButtons() {
        seed(note(1, "甲乙丙", D1), note(2, "丁", D2), note(3, "戊", D3));
        MainActivity main = start();
        // Delete only asks; the item stays until the dialog's positive button is pressed.
        row(main, 0, R.id.btnDelete).performClick();
        assertEquals("3", q("select count(*) from item"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The del row records 3 characters removed, the length of 甲乙丙, and none added.
        assertEquals("0 del 0 3", q("select (select count(*) from item where itemid=1)||' '||chgcause||' '||chgIncCnt"
                + "||' '||chgDecCnt from itemhis where itemid=1"));
        assertEquals("[丁, 戊]", titles(main));
        // Position 0 is now item 2, and finishing sets its status to 归档.
        row(main, 0, R.id.btnFinish).performClick();
        assertEquals("归档", q("select status from item where itemid=2"));
        // Position 1 is now item 3.
        Intent attr = click(main, row(main, 1, R.id.btnAddAttr));
        assertEquals(AttrActivity.class.getName() + " 3", attr.getComponent().getClassName() + " " + attr.getLongExtra("editItemNo", 0));
    }

    @Test
    public void keywordSearch() {
        seed(note(1, "红苹果派", D1), note(2, "青苹果", D1), note(3, "红酒", D2));
        MainActivity main = start();
        EditText box = main.findViewById(R.id.txtKeyword);
        // Every space-separated word must match, in any order: 红苹果派 has both, 青苹果 lacks 红 and 红酒
        // lacks 苹果.
        box.setText("苹果 红");
        assertEquals("[红苹果派]", titles(main));
        RecyclerView rv = list(main);
        // Taps 2 s apart do not pair into a double tap; each single tap on a result counts the
        // current keyword, giving 苹果 红:2 and 酒:1 below.
        TestApp.tap(rv, 200, rv.getChildAt(0).getTop() + 10, 1000);
        TestApp.tap(rv, 200, rv.getChildAt(0).getTop() + 10, 3000);
        box.setText("酒");
        TestApp.tap(rv, 200, list(main).getChildAt(0).getTop() + 10, 5000);
        assertEquals("苹果 红:2,酒:1", q("select group_concat(keyword||':'||cnt) from keyword"));
        box.setText("");
        // Tapping the empty box opens the popup of past keywords, the most used first.
        TestApp.tap(box, 5, 5, 7000);
        RecyclerView pop = popup(main);
        assertEquals("苹果 红", text(pop.getChildAt(0).findViewById(R.id.acKeyword)));
        pop.getChildAt(1).performClick();
        // Choosing the second entry fills the box with 酒 and filters the list.
        assertEquals("酒 [红酒]", box.getText() + " " + titles(main));
        TestApp.tap(box, 5, 5, 9000);
        // Deleting the first entry removes 苹果 红 from the keyword table.
        popup(main).getChildAt(0).findViewById(R.id.btnDelete).performClick();
        assertEquals("酒:1", q("select group_concat(keyword||':'||cnt) from keyword"));
    }

    private static RecyclerView popup(MainActivity main) {
        // Measured and laid out at a fixed 800 by 600 so its rows exist and can be clicked.
        RecyclerView rv = find(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), RecyclerView.class);
        rv.measure(makeMeasureSpec(800, EXACTLY), makeMeasureSpec(600, EXACTLY));
        rv.layout(0, 0, 800, 600);
        return rv;
    }

    @Test
    public void sortButtons() {
        // modCnt becomes 3, 2, 1 for items 1, 2, 3; title lengths are 1, 5 and 3; item 3 is the
        // newest and item 2 the oldest.
        seed(note(1, "a", D2), note(2, "bbbbb", D3), note(3, "ccc", D1), "update item set modCnt = 4 - itemid");
        MainActivity main = start();
        String seen = "";
        for (int id : new int[]{R.id.fabsortfreq, R.id.fabsortfreq, R.id.fabsortsize, R.id.fabsortsize, R.id.fabsorttime, R.id.fabsorttime}) {
            main.findViewById(id).performClick();
            seen += titles(main);
        }
        // Each key sorts descending on the first click and ascending on the second: frequency 3,
        // 2, 1 then 1, 2, 3; size 5, 3, 1 then 1, 3, 5; time newest first, then oldest first.
        assertEquals("[a, bbbbb, ccc][ccc, bbbbb, a][bbbbb, ccc, a][a, ccc, bbbbb][ccc, a, bbbbb][bbbbb, a, ccc]", seen);
    }

    @Test
    public void filter() {
        // Each note but the first fails one choice made below: 2 is not archived, 3 is 40 days
        // old, 4 has another priority, 5 lacks 杭州 and 6 lacks the tag, so only item 1 passes.
        seed(note(1, "去杭州旅行", D1), note(2, "杭州出差", D1), note(3, "杭州旧游", "datetime('now','-40 day')"),
                note(4, "杭州计划", D1), note(5, "苏州旅行", D1), note(6, "杭州游", D1),
                "update item set status=iif(itemid=2,null,'归档'), priority=iif(itemid=4,1,4)",
                "insert into tag(tagid,ord) values('旅行',1)", "insert into itemtag select 'owner',itemid,'旅行' from item where itemid<6");
        MainActivity main = start();
        // The deleted note exists only as a del history row.
        AcApp.db.execSQL("insert into itemhis(userid,itemid,title,adddate,moddate,chgtime,chgcause)"
                + " values('owner',9,'删掉的',datetime('now'),datetime('now'),datetime('now'),'del')");
        Intent intent = click(main, main.findViewById(R.id.fabfilter));
        FilterActivity f = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        f.findViewById(R.id.cbFinished).performClick(); // unchecked, then indeterminate, then checked
        f.findViewById(R.id.cbFinished).performClick();
        ((RatingBar) f.findViewById(R.id.rbPriority)).setRating(3);
        Calendar day = Calendar.getInstance();
        pickDate(f, R.id.tvEndDate, FilterActivity.END_DATE, day);
        day.add(Calendar.DATE, -7);
        pickDate(f, R.id.tvStartDate, "StartDate", day);
        ((EditText) f.findViewById(R.id.tvKeyword)).setText("杭州");
        ((ViewGroup) f.findViewById(R.id.dayMultiChoose)).getChildAt(0).performClick();
        save(main, intent, f);
        assertEquals("[去杭州旅行]", titles(main));
        intent = click(main, main.findViewById(R.id.fabfilter));
        f = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        f.findViewById(R.id.cbIsDeleted).performClick();
        f.findViewById(R.id.cbIsDeleted).performClick();
        save(main, intent, f); // deleted, and (by default) not finished
        assertEquals("[删掉的]", titles(main));
    }

    private static void pickDate(FilterActivity f, int id, String tag, Calendar c) {
        f.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // The date dialogs are DialogFragments found by tag, END_DATE for the end and StartDate
        // for the start.
        Dialog d = ((DialogFragment) f.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        find(d.getWindow().getDecorView(), DatePicker.class).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void save(MainActivity main, Intent intent, FilterActivity f) {
        ((ViewGroup) f.findViewById(R.id.rl_tool)).getChildAt(2).performClick();
        shadowOf(main).receiveResult(intent, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
    }

    @Test
    public void filterRules() {
        // The reminder is a cron firing every second, with a window of one hour from t.
        long t = YcDateUtil.stringToLong("2030-01-10 08:00:00", "yyyy-MM-dd HH:mm:ss");
        seed(note(1, "有提醒", D1), note(2, "今天写的", "datetime('now')"), note(3, "已完成", D1),
                "update item set status='归档' where itemid=3",
                "insert into itemcron(userid,itemid,cronExpr,startTime,endDate) values('owner',1,'* * * * * *'," + t + "," + (t + 3600000) + ")");
        MainActivity main = start();
        String today = q("select date('now')");
        // For the status and reminder choices, -1 leaves a choice open, 1 requires it and 0
        // excludes it: 0, 0 leaves only 今天写的, unfinished and with no reminder, and 1, -1 leaves
        // only the archived 已完成.
        assertEquals("[有提醒][有提醒][][今天写的][今天写的, 有提醒][已完成]",
                filtered(main, -1, 1, "2030-01-09", "2030-01-11") + filtered(main, -1, 1, "2030-01-09", "")
                        + filtered(main, -1, 1, "2030-01-11", "") + filtered(main, 0, 0, "", "")
                        + filtered(main, -1, -1, today, today) + filtered(main, 1, -1, "", ""));
    }

    /** What the list shows after FilterActivity hands back these choices. */
    private static String filtered(MainActivity main, int finished, int cron, String from, String to) {
        // The tag list and keyword are empty, so only status, reminder and dates filter.
        Intent back = new Intent().putExtra("isFinished", finished).putExtra("hasCron", cron).putExtra("startDate", from)
                .putExtra("endDate", to).putExtra("tag", new ArrayList<Integer>()).putExtra("keyword", "");
        shadowOf(main).receiveResult(click(main, main.findViewById(R.id.fabfilter)), Activity.RESULT_OK, back);
        return titles(main);
    }

    @Test
    public void searchAndTitleRules() {
        // Blank input adds no condition; each word becomes a like clause joined by and, with the
        // quote dropped, so it's is searched as its.
        assertEquals("", YcDbUtil.genCond("  "));
        assertEquals(" and (content like '%红%' and content like '%its%' )", YcDbUtil.genCond(" 红 it's "));
        // A 300-character text gives a title cut to 127 characters.
        assertEquals(127, HtmlUtil.genTitle("<p>" + "字".repeat(300) + "</p>").length());
        // Style and script blocks are dropped, a run of &nbsp; becomes one space, and the result
        // is trimmed.
        assertEquals("a b", HtmlUtil.genTitle("<style>p{}</style><script>x()</script><p> a&nbsp;&nbsp;b </p>"));
        assertEquals("", HtmlUtil.genTitle(null));
    }

    @Test
    public void calendar() throws Exception {
        Calendar t = Calendar.getInstance();
        // Picks day 1, or day 2 when today is the 1st, so the picked day is never today.
        int today = t.get(Calendar.DATE), d = today == 1 ? 2 : 1;
        t.set(Calendar.DATE, 1);
        // Zero-based cell in a grid whose weeks start on Sunday: DAY_OF_WEEK of the 1st minus 2,
        // plus d. For the 1st on a Wednesday (4) and d = 1 this gives 3, the fourth cell of the
        // first row.
        int cell = t.get(Calendar.DAY_OF_WEEK) - 2 + d;
        t.set(Calendar.DATE, d);
        String date = String.format("%4d-%02d-%02d", t.get(Calendar.YEAR), t.get(Calendar.MONTH) + 1, d);
        t.set(Calendar.HOUR_OF_DAY, 8);
        // Both times are local noon turned into UTC, so each stored value falls on its intended
        // local day; the second is a day earlier and must not be listed.
        seed(note(1, "当天", "datetime('" + date + " 12:00','utc')"), note(2, "前一天", "datetime('" + date + " 12:00','-1 day','utc')"),
                note(3, "提醒", "datetime('now')"), "insert into itemcron(userid,itemid,cronExpr,startTime,endDate) values('owner',3,'* * * * * *',"
                        + t.getTimeInMillis() + "," + (t.getTimeInMillis() + 3600000) + ")");
        MainActivity main = start();
        CalendarView cv = main.findViewById(R.id.calendarView);
        float dp = main.getResources().getDisplayMetrics().density;
        Object old = list(main).getAdapter();
        // Taps the cell's centre: columns are a seventh of the width, and rows are 48 dp high
        // below a 28 dp band.
        TestApp.tap(cv, cv.getWidth() / 7f * (cell % 7 + 0.5f), 28 * dp + 48 * dp * (cell / 7 + 0.5f), 1000);
        waitForList(main, old);
        TextView day = main.findViewById(R.id.tv_month_day), lunar = main.findViewById(R.id.tv_lunar);
        // The reminder note is listed on the picked day because its window starts at 8 o'clock
        // that day.
        assertEquals(date + " [提醒, 当天]", day.getText() + " " + titles(main));
        com.haibin.calendarview.Calendar l = cv.getSelectedCalendar().getLunarCalendar();
        assertEquals(LunarCalendar.getGanZhi(l.getYear(), l.getMonth(), l.getDay()), lunar.getText().toString());
        day.performClick();
        // Clicking the date switches to the year view: the text shows only the year and the lunar
        // line is hidden.
        assertEquals(t.get(Calendar.YEAR) + " " + View.GONE, day.getText() + " " + lunar.getVisibility());
        old = list(main).getAdapter();
        // Two quick clicks on the calendar return to today, where only the reminder note, created
        // now, is listed.
        cv.performClick();
        cv.performClick();
        waitForList(main, old);
        assertEquals(date.substring(0, 8) + String.format("%02d [提醒] ", today) + View.VISIBLE,
                day.getText() + " " + titles(main) + " " + lunar.getVisibility());
    }

    @Test
    public void calendarKeepsTheAlmanacsNewYear() throws Exception {
        MainActivity main = start();
        CalendarView cv = main.findViewById(R.id.calendarView);
        // The first row of month cells, 52 dp down.
        float firstRow = 52 * main.getResources().getDisplayMetrics().density;
        cv.showYearSelectLayout(2027);
        TestApp.tap(cv, cv.getWidth() / 2f, firstRow, 1000); // February
        ShadowLooper.idleMainLooper();
        Thread.sleep(1000); // two clicks within a second go back to today
        Object old = list(main).getAdapter();
        TestApp.tap(cv, cv.getWidth() / 14f * 13, firstRow, 3000); // Saturday the 6th, 正月初一 (ICU had 02-07)
        waitForList(main, old);
        com.haibin.calendarview.Calendar l = cv.getSelectedCalendar().getLunarCalendar();
        assertEquals("2027-02-06 2027-1-1 丁未年 壬寅月 丙辰日", text(main.findViewById(R.id.tv_month_day)) + " " + l.getYear() + "-"
                + l.getMonth() + "-" + l.getDay() + " " + text(main.findViewById(R.id.tv_lunar)));
    }

    @Test
    public void aboutDialog() {
        MainActivity main = start();
        // the grant server's host does not resolve: the app says so, and no licence comes
        assertTrue(ShadowToast.showedToast("请允许《正点广积》的网络访问权限"));
        main.findViewById(R.id.btnMenu).performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.about).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        // The expected device id is the name-based UUID of this ANDROID_ID string.
        String id = UUID.nameUUIDFromBytes("5d1f2c3b4a596877".getBytes()).toString();
        assertEquals("1.6.4511 " + id + " []", text(about.findViewById(R.id.softversion)) + " "
                + text(about.findViewById(R.id.deviceID)) + " [" + text(about.findViewById(R.id.grantCode)) + "]");
        about.findViewById(R.id.btnCopyID).performClick();
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the same id on the clipboard.
        assertEquals(id, cm.getPrimaryClip().getItemAt(0).getText().toString());
        // No licence lines are loaded.
        assertNull(AcApp.licLines);
    }

    @Test
    public void passwordGate() {
        // The password is turned on before start, so the main screen asks for it at once.
        seed("insert into syspara(name,valStr) values('password','2468')", "insert into syspara(name,valBool) values('usePassword',1)");
        MainActivity main = start();
        assertEquals(Activity.RESULT_CANCELED, login(main, "135790"));
        // A wrong password cancels the login and sends the task to the back.
        assertTrue(shadowOf(main).isTaskMovedToBack());
        // Pausing and resuming makes MainActivity start the login screen again.
        mc.pause().resume();
        assertEquals(Activity.RESULT_OK, login(main, "2468"));
        mc.pause().resume();
        // After the right password, resuming starts nothing more.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /** Types the password into the LoginActivity that MainActivity started and hands its answer back. */
    private static int login(MainActivity main, String password) {
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        find(login.findViewById(R.id.password), EditText.class).setText(password);
        // Hands the login's result code back with no data.
        shadowOf(main).receiveResult(intent, shadowOf(login).getResultCode(), null);
        return shadowOf(login).getResultCode();
    }
}
