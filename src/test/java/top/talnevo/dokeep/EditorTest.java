/*
 * Drives EditActivity over one saved note, number 7. open() clears the DoKeep folder on external
 * storage, starts MainActivity, inserts the note straight into AcApp.db and builds the editor with
 * the extras MainActivity passes. It then fires the page-finished callback, which no loaded page
 * fires here. ShadowPage records every script the editor evaluates, so tests check the last or the
 * next script, while getHtml and dbContent read the editor's and the database's copy. The helpers
 * for doodles, image picks and sharing play both sides of each activity-result exchange by hand.
 */
package top.talnevo.dokeep;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.hzw.doodle.DoodleActivity;
import com.luck.picture.lib.PictureSelectorActivity;
import jp.wasabeef.richeditor.RichEditor;
import top.talnevo.dokeep.util.YcPref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of EditActivity on a saved note. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditorTest.ShadowPage.class)
public class EditorTest {
    /**
     * Item id used by every insert and intent extra, and hard-coded as itemid = 7 in dbContent;
     * they must change together.
     */
    private static final long NOTE = 7;
    private EditActivity edit;
    private RichEditor editor;

    /** The device's WebView: the page is 300 px high (Robolectric lays none out) and the scripts it runs are kept. */
    @Implements(WebView.class)
    public static class ShadowPage extends ShadowWebView {
        /**
         * Filled by evaluateJavascript; the scripts are only recorded, never run, so any callback
         * passed with them is never called.
         */
        final List<String> scripts = new ArrayList<>();

        /**
         * A fixed nonzero height so code that sizes from the page gets a usable value; with a
         * scale of 1, content height times scale is also 300.
         */
        @Implementation protected int getContentHeight() { return 300; }

        @Implementation protected float getScale() { return 1f; }

        @Implementation @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) { scripts.add(script); }
    }

    /** The device's print service: keeps the name of the job it is given. */
    @Implements(PrintManager.class)
    public static class ShadowPrintService {
        /**
         * Static so the test can read it after the activity's print call; it outlives each test,
         * hence the reset to null before use.
         */
        static String job;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attrs) {
            job = name;
            // No PrintJob comes back, so the test can only check the job name.
            return null;
        }
    }

    /** ExitApp's list would keep an earlier test's MainActivity, and a second one finishes at once. */
    @Before
    public void forgetEarlierActivities() {
        // Runs before every test so that open() starts a fresh MainActivity.
        TestApp.newProcess();
    }

    /** Saves note 7, then opens it as MainActivity.openEditor does; the editor page finishes loading. */
    private void open(String html) {
        // Deleting first means any image copy or share.png found later was written by this test.
        delete(new File(Environment.getExternalStorageDirectory(), "DoKeep")); // the folder outlives a test here
        MainActivity main = TestApp.startMain();
        // Written straight to AcApp.db under user 'owner'; EditActivity reads the note back
        // through the editItemNo extra.
        AcApp.db.execSQL("insert into item(userid,itemid,title,content) values('owner',?,'t',?)", new Object[]{NOTE, html});
        edit = openEditor(main);
    }

    private static void delete(File f) {
        File[] kids = f.listFiles();
        // Children go first because a non-empty folder cannot be deleted; listFiles gives null for
        // a plain file or a missing path, which ends the recursion.
        if (kids != null) for (File k : kids) delete(k);
        f.delete();
    }

    private EditActivity openEditor(Activity main) {
        // The colour extras are AcApp's current values, the same ones MainActivity hands over.
        Intent i = new Intent(main, EditActivity.class).putExtra("editItemNo", NOTE).putExtra("mainBkColor", AcApp.mainBkColor)
                .putExtra("deepBkColor", AcApp.deepBkColor).putExtra("mainBkTextColor", AcApp.mainBkTextColor);
        EditActivity a = Robolectric.buildActivity(EditActivity.class, i).setup().get();
        // The RichEditor is taken as the second child of ll_top; a change to that layout breaks
        // every test.
        editor = (RichEditor) ((LinearLayout) a.findViewById(R.id.ll_top)).getChildAt(1);
        // No page loads under Robolectric, so the finished callback is called by hand to let the
        // editor run its on-load scripts, such as the font size.
        shadowOf(editor).getWebViewClient().onPageFinished(editor, "file:///");
        return a;
    }

    private void click(int id) {
        edit.findViewById(id).performClick();
        // Idling runs the work the click posted, so the asserts that follow see its effects.
        ShadowLooper.idleMainLooper();
    }

    private List<String> scripts() {
        return ((ShadowPage) Shadow.extract(editor)).scripts;
    }

    private String lastScript() {
        // Throws when the editor has run no script yet.
        return scripts().get(scripts().size() - 1);
    }

    private static String dbContent() {
        return DatabaseUtils.stringForQuery(AcApp.db, "select content from item where itemid = 7", null);
    }

    /**
     * Returns the first view whose text contains the given text; throws when none does.
     */
    private static View withText(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void swapsRichAndSourceViewAndTogglesIndent() {
        open("<div>one</div><div>two</div>");
        TextView src = edit.findViewById(R.id.mSrcEditor);
        click(R.id.fabSwapEditor);
        assertEquals(View.GONE, editor.getVisibility());
        assertEquals("<div>one</div><div>two</div>", src.getText().toString());
        // Indent puts two full-width spaces at the start of each div; in the rich view a second
        // toggle takes them out again.
        click(R.id.fabSwapIndent);
        assertEquals("<div>　　one</div><div>　　two</div>", src.getText().toString());
        click(R.id.fabSwapEditor);
        assertEquals(View.VISIBLE, editor.getVisibility());
        assertEquals("<div>　　one</div><div>　　two</div>", editor.getHtml());
        click(R.id.fabSwapIndent);
        assertEquals("<div>one</div><div>two</div>", editor.getHtml());
        // The database holds the unindented HTML, so the result of the last toggle has been saved.
        assertEquals("<div>one</div><div>two</div>", dbContent());
    }

    @Test
    public void fontSizeStepsAndIsKept() {
        open("<div>one</div>");
        click(R.id.fabIncFontSize);
        click(R.id.fabIncFontSize);
        // Two steps up end at 24px and one step down gives 23px, so each step is one pixel and the
        // size started at 22.
        assertEquals("ed.style.fontSize='24px'", lastScript());
        click(R.id.fabDecFontSize);
        assertEquals("ed.style.fontSize='23px'", lastScript());
        assertEquals(23, YcPref.getInt("editFontSize", 0));
        // A new editor over the same note applies the kept size of 23 when its page finishes.
        openEditor(edit);
        assertEquals("ed.style.fontSize='23px'", lastScript());
    }

    @Test
    public void sortsFirstNumberedListAndPopupEntriesWork() {
        // Only the first ol is reordered: b, a, c becomes c, b, a, a descending order, and the
        // second list is left as it was.
        String list = "<div>x</div><ol><li>b</li><li>a</li><li>c</li></ol><ol><li>z</li><li>y</li></ol>";
        String sorted = "<div>x</div><ol><li>c</li><li>b</li><li>a</li></ol><ol><li>z</li><li>y</li></ol>";
        open(list);
        click(R.id.fabSortLines);
        assertEquals(sorted, editor.getHtml());

        click(R.id.iv_more);
        // The popup is read from the private popupMenu field, which is set once iv_more has been
        // clicked.
        PopupMenu popup = ReflectionHelpers.getField(edit, "popupMenu");
        // Puts the unsorted HTML back so the SortByLine menu entry is checked on its own.
        editor.setHtml(list);
        popup.getMenu().performIdentifierAction(R.id.SortByLine, 0);
        assertEquals(sorted, editor.getHtml());
        popup.getMenu().performIdentifierAction(R.id.SetItemAttr, 0);
        Intent attr = shadowOf(edit).getNextStartedActivity();
        assertEquals(AttrActivity.class.getName(), attr.getComponent().getClassName());
        assertEquals(NOTE, attr.getLongExtra("editItemNo", -1));
        assertTrue(attr.getBooleanExtra("callFromSameProcess", false));
        popup.getMenu().performIdentifierAction(R.id.ViewItemHis, 0);
        Intent his = shadowOf(edit).getNextStartedActivity();
        assertEquals(ItemHisActivity.class.getName(), his.getComponent().getClassName());
        // The history screen gets the id as an int extra, while the attribute screen above gets a
        // long.
        assertEquals(NOTE, his.getIntExtra("editItemNo", -1));
        popup.getMenu().performIdentifierAction(R.id.Share2WeChat, 0);
        // The share entry first opens a dialog asking which form to share in.
        assertEquals("分享形式：图片 vs 文字", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void insertsDateTimeAndFormattingButtonsReachEditor() {
        open("<div>one</div>");
        SimpleDateFormat f = new SimpleDateFormat("yyMMdd HHmm");
        // The pattern yyMMdd HHmm has minute resolution, so the time is taken both before and
        // after the click; a minute boundary in between still matches one of them.
        String before = "<div>one</div>" + f.format(new Date());
        click(R.id.action_insert_datetime);
        String html = editor.getHtml();
        assertTrue(html, html.equals(before) || html.equals("<div>one</div>" + f.format(new Date())));
        // Inserting the time saves the note at once.
        assertEquals(html, dbContent());
        // txt_color is listed twice: the first click sends red and the second black, so the button
        // toggles between them.
        int[] ids = {R.id.action_bold, R.id.action_heading2, R.id.action_insert_numbers, R.id.action_txt_color,
                R.id.action_txt_color, R.id.action_bg_color, R.id.action_undo, R.id.action_redo};
        String[] cmds = {"cmd('bold',null)", "cmd('formatBlock',\"<h2>\")", "cmd('insertOrderedList',null)",
                "cmd('foreColor',\"#FF0000\")", "cmd('foreColor',\"#000000\")", "cmd('hiliteColor',\"#FFFF00\")",
                "cmd('undo',null)", "cmd('redo',null)"};
        for (int i = 0; i < ids.length; i++) {
            // The first script this click adds is at this index; any further scripts it runs are
            // not checked.
            int ran = scripts().size();
            click(ids[i]);
            assertEquals(cmds[i], scripts().get(ran));
        }
    }

    @Test
    @Config(shadows = ShadowPrintService.class)
    public void printSendsJobNamedDoKeepWithTime() {
        open("<div>one</div>");
        // Cleared because the static field keeps whatever an earlier test left there.
        ShadowPrintService.job = null;
        click(R.id.fabGenPdf);
        assertTrue(ShadowPrintService.job, ShadowPrintService.job.matches("DoKeep\\d{14}"));
        ClipboardManager cm = (ClipboardManager) edit.getSystemService(ClipboardManager.class);
        // The same job name is also put on the clipboard as plain text.
        assertEquals(ShadowPrintService.job, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private Intent shareAs(int button) {
        click(R.id.fabShare2WeChat);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        // The share intent comes wrapped in a chooser; the intent itself is in EXTRA_INTENT.
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sharesAsTextAndAsPicture() {
        open("<div>hello</div><div>world</div>");
        // The negative button shares the text: the tags are removed and the two divs are joined
        // with no separator, giving helloworld.
        Intent text = shareAs(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Intent.ACTION_SEND + " text/plain helloworld", text.getAction() + " " + text.getType() + " " + text.getStringExtra(Intent.EXTRA_TEXT));
        // The positive button renders the note to DoKeep/share.png on external storage and shares
        // it by file Uri.
        Intent pic = shareAs(DialogInterface.BUTTON_POSITIVE);
        File png = new File(Environment.getExternalStorageDirectory(), "DoKeep/share.png");
        assertEquals("image/*", pic.getType());
        assertEquals(Uri.fromFile(png), pic.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(png.length() > 0);
    }

    /** The inserted picture: a copy in DoKeep/imgs, referenced by the note. */
    private File insertedImage(String name) {
        File img = new File(Environment.getExternalStorageDirectory(), "DoKeep/imgs/" + name);
        // The copy must exist and be non-empty; a missing file also has length 0.
        assertTrue(img.getPath(), img.length() > 0);
        // The editor appends, after the existing content, an img whose src and alt both carry the
        // copy's path, then a centred space and a line break.
        assertEquals("<div>one</div><img src=\"file://" + img + "\" alt=\"" + img + "\"><center> </center><br>", editor.getHtml());
        return img;
    }

    /** Draws through the toolbar's doodle button and saves; returns the saved file's name. */
    private String doodle() {
        withText(edit, "涂鸦").performClick();
        Intent start = shadowOf(edit).getNextStartedActivity();
        // The doodle screen is built from the exact intent the toolbar started, and its save
        // result is passed back to the editor under that same intent.
        DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class, start).setup().get();
        withText(doodle, "保存").performClick();
        Intent result = shadowOf(doodle).getResultIntent();
        shadowOf(edit).receiveResult(start, shadowOf(doodle).getResultCode(), result);
        // Only the file name is returned; the copy in DoKeep/imgs keeps that same name.
        return new File(result.getStringExtra(DoodleActivity.KEY_IMAGE_PATH)).getName();
    }

    @Test
    public void doodleIsCopiedAndInserted() {
        open("<div>one</div>");
        insertedImage(doodle());
    }

    /** Picks a picture (null: cancels) through the picker the insert-image button starts. */
    private void pickImage(Uri chosen) {
        click(R.id.action_insert_image);
        Intent start = shadowOf(edit).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(PictureSelectorActivity.class, start).setup().get();
        Intent chooser = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // The chooser's answer is faked as OK carrying the Uri, or as CANCELED when chosen is
        // null.
        shadowOf(picker).receiveResult(chooser, chosen == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().setData(chosen));
        // Whatever the picker made of that answer is then relayed to the editor.
        shadowOf(edit).receiveResult(start, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void insertedImageIsCopiedAndInserted() throws Exception {
        open("<div>one</div>");
        File photo = new File(edit.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Four bytes, so a copy 4 bytes long shows that the file content itself was copied.
            out.write(new byte[]{1, 2, 3, 4});
        }
        pickImage(Uri.fromFile(photo));
        // The copy's name is taken out of the editor's HTML with a regex, since the editor chooses
        // the name itself.
        assertEquals(4, insertedImage(editor.getHtml().replaceAll(".*DoKeep/imgs/([^\"]+)\".*", "$1")).length());
    }

    /** A cancelled pick used to insert the last doodle again. */
    @Test
    public void cancelledPickAfterDoodleInsertsNothing() {
        open("<div>one</div>");
        doodle();
        String afterDoodle = editor.getHtml();
        pickImage(null);
        assertEquals(afterDoodle, editor.getHtml());
    }

    private static void doubleTap(View row) {
        // Aims at the row's centre in its parent's coordinates, since getLeft and getTop are
        // relative to the parent that receives the events.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // Each tap's down and up share a down time, and the events are 75 ms apart: taps start
            // at t and t+150, inside the platform's double-tap timeout.
            MotionEvent e = MotionEvent.obtain(t + (i / 2) * 150, t + i * 75, actions[i], x, y, 0);
            ((View) row.getParent()).dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void historyListsRowsAndRestoresOne() {
        open("<div>now</div>");
        String his = "insert into itemhis(userid,itemid,content,chgtime,chgcause,chgdiff) values('owner',?,?,?,?,?)";
        // History rows are written directly; the second row's chgdiff carries markup, which the
        // list shows as the plain text second.
        AcApp.db.execSQL(his, new Object[]{NOTE, "<div>first</div>", "2024-01-01 10:00:00", "创建", "first"});
        AcApp.db.execSQL(his, new Object[]{NOTE, "<div>second</div>", "2024-01-02 10:00:00", "修改", "<span style='color:#FF0000'>second</span>"});
        click(R.id.fabViewHistory);
        Intent start = shadowOf(edit).getNextStartedActivity();
        ItemHisActivity hisScreen = Robolectric.buildActivity(ItemHisActivity.class, start).setup().get();
        RecyclerView rv = hisScreen.findViewById(R.id.hisView);
        assertEquals(2, rv.getAdapter().getItemCount());
        View newest = rv.getChildAt(0), oldest = rv.getChildAt(1);
        // The newest change is listed first and numbered 002., the oldest last as 001.
        assertTrue(text(newest, R.id.chgTime).startsWith("002."));
        // 17 is the length of <div>second</div>: 5 + 6 + 6 characters.
        assertEquals("修改 second 17", text(newest, R.id.chgCause) + " " + text(newest, R.id.chgtitle) + " " + text(newest, R.id.sizeOfContent));
        assertTrue(text(oldest, R.id.chgTime).startsWith("001."));

        // A double tap on the oldest row asks to restore it; accepting writes its content back to
        // the note and finishes the screen with RESULT_OK.
        doubleTap(oldest);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(hisScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hisScreen).getResultCode());
        assertEquals("<div>first</div>", dbContent());
        // The editor reloads the note when it gets RESULT_OK, even with no data.
        shadowOf(edit).receiveResult(start, Activity.RESULT_OK, null);
        assertEquals("<div>first</div>", editor.getHtml());
    }
}
