package top.talnevo.dokeep;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.print.IPrintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewProvider;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import co.lujun.androidtagview.TagContainerLayout;
import jp.wasabeef.richeditor.RichEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tag, item-tag, statistics and report screens, each reached as MainActivity's menu reaches it. */
@RunWith(RobolectricTestRunner.class)
public class TagStatsReportTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestApp.newProcess();
        // frames wait for the clock, so the loading dialog's endless spin does not keep the looper busy
        ShadowChoreographer.setPaused(true);
        main = TestApp.startMain();
        for (String t : new String[]{"item", "itemhis", "tag", "itemtag", "syspara"}) AcApp.db.execSQL("delete from " + t);
        for (int i = 1; i <= 3; i++)
            AcApp.db.execSQL("insert into item(userid, itemid, title, content, moddate) values('owner', ?, ?, ?, datetime('now', ?))",
                    new Object[]{i, TITLES[i], "<h1>" + TITLES[i] + "</h1><p>" + i + "</p>", i + " seconds"});
    }

    private static final String[] TITLES = {"", "one", "two", "three"};

    /** Runs what is due in the next frames (a window's layout barrier holds the queue until a frame). */
    private static void idle() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** Clicks an entry of MainActivity's menu popup and builds the screen it starts, from the intent it sends. */
    private <T extends Activity> T fromMenu(int entry, Class<T> cls) {
        main.findViewById(R.id.btnMenu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        idle();
        return started(main, cls);
    }

    private static <T extends Activity> T started(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    private static void click(Activity a, String text) {
        TestApp.byText(a.getWindow().getDecorView(), text).performClick();
        idle();
    }

    private static String rows(String sql) {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = AcApp.db.rawQuery(sql, null)) {
            while (c.moveToNext()) sb.append(c.getString(0)).append(':').append(c.getString(1)).append(' ');
        }
        return sb.toString().trim();
    }

    /** The titles a list shows, top down; clicks the rows whose title is in check. */
    private static String listed(Activity a, int listId, String... check) {
        RecyclerView rv = a.findViewById(listId);
        assertEquals(View.VISIBLE, rv.getVisibility());
        idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tvTitle);
            titles.add(t.getText().toString().replaceFirst("^\\d+\\.", ""));
            for (String c : check) if (titles.get(i).equals(c)) t.performClick();
        }
        return titles.toString();
    }

    private static String chips(ViewGroup g) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < g.getChildCount(); i++) sb.append(((TextView) g.getChildAt(i)).getText()).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void tagScreenAddsRenamesDeletesAndSavesTheOrder() {
        // with no tag stored yet, three are shown; a clicked one, renamed, is stored in its place
        TagActivity first = Robolectric.buildActivity(TagActivity.class).setup().get();
        TagContainerLayout shown = first.findViewById(R.id.tagView);
        shown.getChildAt(1).performClick();
        ((EditText) first.findViewById(R.id.text_tag)).setText("家务");
        first.findViewById(R.id.btn_add_tag).performClick();
        assertEquals("[私密, 家务, 工作] 家务:", shown.getTags() + " " + rows("select tagid, tagdesc from tag"));
        AcApp.db.execSQL("delete from tag");
        AcApp.db.execSQL("insert into tag(tagid, tagdesc, ord) values('X', 'x', 1), ('Y', 'y', 2)");
        AcApp.db.execSQL("insert into itemtag(userid, itemid, tagid) values('owner', 1, 'X'), ('owner', 1, 'Y')");
        ItemTagActivity itemTag = fromMenu(R.id.ItemTagJoin, ItemTagActivity.class);
        click(itemTag, "标签定义");
        Intent toTags = shadowOf(itemTag).peekNextStartedActivity();
        TagActivity tags = started(itemTag, TagActivity.class);
        TagContainerLayout view = tags.findViewById(R.id.tagView);
        EditText id = tags.findViewById(R.id.text_tag), desc = tags.findViewById(R.id.text_tagDesc);
        for (String t : new String[]{"A", "B"}) {
            id.setText(t);
            desc.setText("about " + t);
            tags.findViewById(R.id.btn_add_tag).performClick();
        }
        id.setText("A"); // typed again with no tag selected: its description changes, no second A
        desc.setText("about A, again");
        tags.findViewById(R.id.btn_add_tag).performClick();
        assertEquals("[X, Y, A, B] A:about A, again", view.getTags() + " " + rows("select tagid, tagdesc from tag where tagid = 'A'"));
        view.getChildAt(1).performClick(); // Y: its text and description come up to be edited
        assertEquals("Y/y", id.getText() + "/" + desc.getText());
        id.setText("Y2");
        tags.findViewById(R.id.btn_add_tag).performClick();
        view.getChildAt(0).performLongClick(); // X: asks, then deletes
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[Y2, A, B]", view.getTags().toString());
        click(tags, "保存");
        assertEquals("Y2:1 A:2 B:3", rows("select tagid, ord from tag order by ord"));
        assertEquals("1:Y2", rows("select itemid, tagid from itemtag"));
        // back on the item-tag screen the chooser lists the saved tags with their item counts
        shadowOf(itemTag).receiveResult(toTags, Activity.RESULT_CANCELED, null);
        assertEquals("Y2(001) A(000) B(000)", chips(itemTag.findViewById(R.id.dayMultiChoose)));
    }

    @Test
    public void itemTagScreenJoinsAndUnjoinsCheckedItemsAndKeepsTheMultiJoinSetting() {
        AcApp.db.execSQL("insert into tag(tagid, ord) values('T', 1), ('U', 2)");
        ItemTagActivity a = fromMenu(R.id.ItemTagJoin, ItemTagActivity.class);
        ViewGroup chooser = a.findViewById(R.id.dayMultiChoose);
        TabLayout tabs = a.findViewById(R.id.mTabLayout);
        chooser.getChildAt(0).performClick();
        assertEquals("[three, two, one]", listed(a, R.id.rvUnJoinList, "one", "three"));
        a.findViewById(R.id.btnAdd2Merge).performClick();
        assertEquals("1:T 3:T", rows("select itemid, tagid from itemtag order by itemid"));
        assertEquals("T(002) U(000)", chips(chooser));
        assertEquals("[two]", listed(a, R.id.rvUnJoinList));
        tabs.getTabAt(1).select();
        assertEquals("[three, one]", listed(a, R.id.rvJoinedList, "one"));
        a.findViewById(R.id.btnUnJoinTag).performClick();
        assertEquals("3:T", rows("select itemid, tagid from itemtag"));
        assertEquals("[three]", listed(a, R.id.rvJoinedList));
        // unjoined for U: with the setting off only items without any tag, with it on also those of other tags
        tabs.getTabAt(0).select();
        chooser.getChildAt(1).performClick();
        assertEquals("[two, one]", listed(a, R.id.rvUnJoinList));
        a.findViewById(R.id.cbAllowMultiJoin).performClick();
        assertEquals("[three, two, one]", listed(a, R.id.rvUnJoinList));
        // back from the tag setup with the joined tab chosen, a tag shows its joined items
        tabs.getTabAt(1).select();
        click(a, "标签定义");
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        chooser.getChildAt(0).performClick();
        assertEquals("[three]", listed(a, R.id.rvJoinedList));
        ItemTagActivity again = Robolectric.buildActivity(ItemTagActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.cbAllowMultiJoin)).isChecked());
    }

    /** What the chart plots: the bar values, then the line's running totals, x by x. */
    private static String plotted(StatsActivity s) throws Exception {
        Field f = CombinedChart.class.getDeclaredField("data");
        f.setAccessible(true);
        CombinedData d = null;
        for (int i = 0; i < 200 && d == null; i++) { // the rows are read on a worker thread
            Thread.sleep(10);
            idle();
            d = (CombinedData) f.get(((LinearLayout) s.findViewById(R.id.llChart)).getChildAt(0));
        }
        StringBuilder sb = new StringBuilder();
        for (Entry e : d.barData.sets.get(0).entries) sb.append((int) e.getY()).append(' ');
        sb.append('/');
        for (Entry e : d.lineData.sets.get(0).entries) sb.append(' ').append((int) e.getY());
        return sb.toString();
    }

    @Test
    public void statsChartShowsTheNetCountsOfHistoryRowsByDayWeekdayHourAndMonth() throws Exception {
        // kept in UTC, as datetime('now') keeps them: Monday 4 and Thursday 7 March 2024 at 12:00 and 13:00 local time
        for (Object[] r : new Object[][]{{"2024-03-04 12:00", 10, 2}, {"2024-03-04 13:00", 5, 0}, {"2024-03-07 12:00", 1, 4}})
            AcApp.db.execSQL("insert into itemhis(userid, itemid, chgtime, chgIncCnt, chgDecCnt) values ('owner', 1, datetime(?, 'utc'), ?, ?)", r);
        StatsActivity s = fromMenu(R.id.DoWordStats, StatsActivity.class);
        assertEquals("13 0 0 -3 / 13 13 13 10", plotted(s)); // by day, from the first day on
        s.findViewById(R.id.rbByWeek).performClick();
        assertEquals("0 13 0 0 -3 / 0 13 13 13 10", plotted(s)); // Sunday first
        s.findViewById(R.id.rbByHour).performClick();
        assertTrue(plotted(s).matches("(0 ){12}5 5 /( 0){12} 5 10"));
        s.findViewById(R.id.rbByMonth).performClick();
        assertEquals("0 0 0 10 / 0 0 0 10", plotted(s));
    }

    @Test
    public void reportMergesTheChosenItemsIntoOnePageAndSendsAPrintJob() throws Exception {
        AcApp.db.execSQL("insert into tag(tagid, ord) values('T', 1)");
        AcApp.db.execSQL("insert into itemtag(userid, itemid, tagid) values('owner', 1, 'T'), ('owner', 3, 'T')");
        // the device's print service, which takes the job
        List<Object[]> jobs = new ArrayList<>();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_PRINTING, true);
        ShadowServiceManager.addBinderService("print", IPrintManager.class, (IPrintManager) Proxy.newProxyInstance(
                IPrintManager.class.getClassLoader(), new Class<?>[]{IPrintManager.class}, (p, m, args) -> {
                    if (m.getName().equals("print")) jobs.add(args);
                    return null;
                }));
        Merge2PdfActivity m = fromMenu(R.id.GenerateReport, Merge2PdfActivity.class);
        assertFalse(m.findViewById(R.id.btnGenPdf).isEnabled());      // nothing chosen yet
        // on a device an activity's services see the activity; under Robolectric they see the Application
        Field ctx = PrintManager.class.getDeclaredField("mContext");
        ctx.setAccessible(true);
        ctx.set(m.getSystemService(Context.PRINT_SERVICE), m);
        ((ViewGroup) m.findViewById(R.id.dayMultiChoose)).getChildAt(0).performClick();
        assertEquals("[three, one]", listed(m, R.id.rvJoinedList, "three", "one"));
        m.findViewById(R.id.btnAdd2Merge).performClick();
        assertEquals("[one, three]", ((TagContainerLayout) m.findViewById(R.id.selectedView)).getTags().toString());
        RichEditor page = null; // the hidden page the items are merged into
        ViewGroup top = m.findViewById(R.id.ll_top);
        for (int i = 0; i < top.getChildCount(); i++) if (top.getChildAt(i) instanceof RichEditor) page = (RichEditor) top.getChildAt(i);
        // on a device the page's WebView (Chromium) makes its print adapter; Robolectric's gives none
        Field provider = WebView.class.getDeclaredField("mProvider");
        provider.setAccessible(true);
        Object plain = provider.get(page);
        PrintDocumentAdapter adapter = new PrintDocumentAdapter() {
            public void onLayout(PrintAttributes o, PrintAttributes n, CancellationSignal c, LayoutResultCallback r, Bundle b) {}
            public void onWrite(PageRange[] p, ParcelFileDescriptor d, CancellationSignal c, WriteResultCallback r) {}
        };
        provider.set(page, Proxy.newProxyInstance(WebViewProvider.class.getClassLoader(), new Class<?>[]{WebViewProvider.class},
                (p, x, args) -> x.getName().equals("createPrintDocumentAdapter") ? adapter : x.invoke(plain, args)));
        m.findViewById(R.id.btnGenPdf).performClick();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        String html = page.getHtml().replace("\n", ""); // contents with a link to each item, then the items
        assertTrue(html, html.matches("<p><H2 id = 'topcontent'>目录</H2><a href='#title0'>one</a><br/><a href='#title1'>three</a>"
                + ".*'title0'></div><h1>one</h1><p>1</p><a href='#topcontent'>.*'title1'></div><h1>three</h1><p>3</p>.*"));
        assertEquals(1, jobs.size());
        assertTrue((String) jobs.get(0)[0], ((String) jobs.get(0)[0]).matches("DoKeep\\d{14}"));
        assertEquals(PrintAttributes.MediaSize.ISO_A5, ((PrintAttributes) jobs.get(0)[2]).getMediaSize());
    }
}
