/*
 * Hosts one note editor: a rich web-based editor with a raw-HTML text field as an alternate view,
 * bound to one row of the SQLite item table by editItemNo. Each text change autosaves through
 * saveItem(false), while leaving calls saveItem(true), which also writes an itemhis row holding a
 * diff against the HTML loaded at open; near-empty notes are copied to itemHis and deleted. Picked
 * images and doodles return through onActivityResult, are copied under external storage and
 * inserted. onCreate opens the shared AcApp.db before any query and onDestroy closes it, while
 * resume and pause swap the system screen-off timeout.
 */
package top.talnevo.dokeep;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import cn.hzw.doodle.DoodleActivity;
import cn.hzw.doodle.DoodleParams;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import top.talnevo.dokeep.util.AndroidBug5497Workaround;
import top.talnevo.dokeep.util.AppShare;
import top.talnevo.dokeep.util.DbContext;
import top.talnevo.dokeep.util.DbHelper;
import top.talnevo.dokeep.util.DiffMatchPatch;
import top.talnevo.dokeep.util.DiffRecord;
import top.talnevo.dokeep.util.FileUtil;
import top.talnevo.dokeep.util.HtmlUtil;
import top.talnevo.dokeep.util.LeakUtil;
import top.talnevo.dokeep.util.ViewUtils;
import top.talnevo.dokeep.util.YcDateUtil;
import top.talnevo.dokeep.util.YcPref;

public class EditActivity extends AppCompatActivity {
    private static final int REQUEST_CAMERA_CODE = 1;
    /**
     * Threshold in pixels: the layout listener treats a gap above this between decor height and
     * visible frame height as the soft keyboard being shown.
     */
    public static final int LIMIT_HEIGHT_SHOW_KEYBOARD = 200;
    /**
     * saveItem deletes a note whose trimmed HTML is shorter than this and whose generated title is
     * empty, so an editor holding only empty markup leaves no row behind.
     */
    public static final int MIN_HTML_STR_FOR_EDITOR = 30;
    public static final int SECOND_OF_THREE_MINUTE = 180;
    /**
     * 180 × 1000 = 180000 ms; getScreenOffTime compares the system timeout, which is in
     * milliseconds, against this value.
     */
    public static final int MILI_SECOND_OF_THREE_MINUTE = SECOND_OF_THREE_MINUTE * 1000;
    private static final int REQUEST_LIST_CODE = 0;
    private static final int REQ_CODE_SELECT_IMAGE = 4;
    /**
     * Result code for the history screen; on OK the content is reloaded from the item table.
     */
    private static final int REQUEST_HIS = 5;
    private static final int REQUEST_IMAGE = 6;

    private static final int REQ_CODE_DOODLE = 2;
    private RichEditor mEditor;
    private EditText mSrcEditor;
    private TextView mPreview;
    private String imagePath;
    /**
     * Content as loaded in onCreate; on exit saveItem diffs the current text against it and writes
     * a history row only when they differ. Stays empty for a new note.
     */
    private String oldHtml = "";
    /**
     * Set when saveItem inserts a brand-new row, so the history row written at exit is labelled as
     * a creation rather than a change.
     */
    private boolean isCreated = false;
    /**
     * Id of the edited row in item; -1 means none yet, and the first save then allocates
     * max(itemid)+1. onBackPressed resets it to -1 after the final save.
     */
    private long editItemNo = -1;
    /**
     * True between onPause and onResume; the layout listener stops updating keyboard state then,
     * so the keyboard closing at pause is not recorded as the user's state.
     */
    private boolean hasHide = false;
    /**
     * Whether the keyboard was up when last measured before pausing; onResume reopens it only if
     * this is true.
     */
    private boolean keyboardStatusBeforeHide;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private AlertDialog mMoreDialog;
    /**
     * Screen-off timeout to restore on pause and destroy, read in onCreate before onResume lowers
     * it.
     */
    private int oldScreenOffTime;
    private FloatingActionButton fabSwapEditor;
    private FloatingActionButton fabSwapIndent;

    private FloatingActionButton fabIncFontSize;
    private FloatingActionButton fabDecFontSize;
    private FloatingActionButton fabViewHistory;
    private FloatingActionButton fabSortLines;
    private FloatingActionButton fabGenPdf;
    private FloatingActionButton fabSetAttr;
    private FloatingActionButton fabShare2WeChat;
    private FloatingActionButton fabZoomToolBar;
    private FloatingActionButton fabQuitEdit;
    private FloatingActionMenu mnQuick;
    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static Activity activity;
    /**
     * One handler shared by every quick-menu button; after the action it toggles the menu so it
     * closes again.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Font size persists in preferences, default 22, and is shifted by delta with no bounds:
        // 22 with +1 gives 23, applied to the editor and saved.
        private void chgEditFontSize(int delta) {
            int fontSize = YcPref.getInt("editFontSize", 22) + delta;
            mEditor.setEditorFontSize(fontSize);
            YcPref.putInt("editFontSize", fontSize);
        }

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            switch (viewId) {
                // The default branch serves fabSwapEditor, which has no case of its own. It swaps
                // which editor is visible and copies content across so the newly shown one holds
                // the latest HTML: the source field gets the rich editor's HTML, or the rich
                // editor is reloaded from the edited source.
                default:
                    if (mEditor.getVisibility() == View.GONE) {
                        mSrcEditor.setVisibility(View.GONE);
                        mEditor.setVisibility(View.VISIBLE);
                        mEditor.setHtml(mSrcEditor.getText().toString());
                    } else {
                        mEditor.setVisibility(View.GONE);
                        mSrcEditor.setVisibility(View.VISIBLE);
                        mSrcEditor.setText(mEditor.getHtml());
                    }
                    break;

                case R.id.fabSwapIndent:
                    // Indents whichever editor is currently shown.
                    swapIndent(mEditor.getVisibility() != View.GONE);
                    break;

                case R.id.fabIncFontSize:
                    chgEditFontSize(1);
                    break;

                case R.id.fabDecFontSize:
                    chgEditFontSize(-1);
                    break;

                case R.id.fabViewHistory:
                    btnHistoryClicked(view);
                    break;

                // sortHtmlLine throws when the HTML has no ordered list; the exception is dropped,
                // so the content stays unchanged.
                case R.id.fabSortLines:
                    try {
                        mEditor.setHtml(sortHtmlLine(mEditor.getHtml()));
                    } catch (Exception e) {
                    }
                    break;

                // Printing needs API 19; older devices only get a toast.
                case R.id.fabGenPdf:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                        String jobName = "DoKeep" + YcDateUtil.longToString(System.currentTimeMillis(), "yyyyMMddHHmmss");
                        PrintDocumentAdapter printAdapter;
                        // API 21 added the overload that takes a job name; below that the unnamed
                        // adapter is used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            printAdapter = mEditor.createPrintDocumentAdapter(jobName);
                        else
                            printAdapter = mEditor.createPrintDocumentAdapter();
                        // The job name is also placed on the clipboard as plain text.
                        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        if (cmb != null) {
                            cmb.setPrimaryClip(ClipData.newPlainText(null, jobName));
                            if (cmb.hasPrimaryClip()) {
                                cmb.getPrimaryClip().getItemAt(0).getText();
                            }
                        }
                        // Requests A4 media, colour, 200×200 dpi resolution and no margins; the
                        // system print dialog takes over from here.
                        printManager.print(jobName, printAdapter,
                                new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                                        .setResolution(new PrintAttributes.Resolution("id", Context.PRINT_SERVICE, 200, 200))
                                        .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                                        .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build());
                    } else {
                        Toast.makeText(getApplicationContext(), "4.4以上版本支持此功能", Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.fabSetAttr:
                    // Opens the attribute screen for the current id without waiting for a result;
                    // unlike the popup-menu path, no callFromSameProcess flag is sent.
                    Intent itntAttr = new Intent(getApplicationContext(), AttrActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("editItemNo", editItemNo);
                    itntAttr.putExtras(bundle);
                    startActivity(itntAttr);
                    break;

                case R.id.fabShare2WeChat:
                    btnShareClicked(view);
                    break;

                case R.id.fabZoomToolBar:
                    btnZoomClicked(view);
                    break;

                case R.id.fabQuitEdit:
                    onBackClick(view);
                    break;
            }

            mnQuick.toggle(true);

        }
    };
    /**
     * Floating label showing the character count of the note's plain text, refreshed on every
     * save.
     */
    private TextView floatWordCnt;

    /**
     * Acts only on a stored id: the row is first copied into itemHis with cause 'del' and the
     * current time, then deleted, so onCreate can still reopen it from history under the same id.
     */
    private void deleteItem() {
        if (editItemNo >= 0) {
            //备份到历史
            AcApp.db.execSQL("insert into itemHis(userid,itemid,pitemid,status,priority,adddate,moddate,title,content,chgtime,chgcause,chguserid)  " +
                            " select userid,itemid,pitemid,status,priority,adddate,moddate,title,content, datetime('now'),'del', 'owner' " +
                            " from item where userid = 'owner' and itemid = ?",
                    new Object[]{editItemNo});
            //删除
            AcApp.db.execSQL("delete from item  where userid = 'owner' and itemid = ?",
                    new Object[]{editItemNo});
        }
    }

    /**
     * Converts density-independent pixels to pixels, rounding to nearest: 76 dp at density 2.0
     * gives 152 + 0.5, truncated to 152.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Reads the system timeout in milliseconds; an unreadable setting yields 0. A value of exactly
     * three minutes, 180000, is replaced by 180000 / 12 = 15000, i.e. 15 seconds.
     */
    private int getScreenOffTime() {
        int screenOffTime = 0;
        try {
            screenOffTime = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            if (MILI_SECOND_OF_THREE_MINUTE == screenOffTime)
                screenOffTime = MILI_SECOND_OF_THREE_MINUTE / 12;
        } catch (Exception e) {
        }
        return screenOffTime;
    }

    /**
     * peekDecorView does not create the decor; when there is none yet, nothing is hidden.
     */
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private PopupMenu popupMenu;

    /**
     * Popup anchored on the more button; its items are passed to onOptionsItemSelected, so popup
     * and options menu share one dispatch.
     */
    private void initPopMenu() {
        popupMenu = new PopupMenu(this, findViewById(R.id.iv_more));
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.editmenu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });
    }

    /**
     * Central save path, called with false on every text change and true on leaving. It refreshes
     * the word count, then deletes, updates or inserts depending on the content and editItemNo;
     * only the exit call writes history and bumps modCnt.
     */
    private void saveItem(boolean isExit) {
        if (mEditor == null) return;
        String editTxt = mEditor.getHtml();
        String strValidHtml = HtmlUtil.getTextFromHtml(editTxt);
        // Counts plain text, so markup adds nothing to the number.
        floatWordCnt.setText(String.valueOf(strValidHtml.length()));

        // A null or near-empty document counts as a deletion; deleteItem does nothing when no row
        // was ever allocated.
        if (editTxt == null) {
            deleteItem();
        } else if (editTxt.trim().length() < MIN_HTML_STR_FOR_EDITOR && HtmlUtil.genTitle(editTxt).length() < 1) {
            deleteItem();
        } else {
            if (editItemNo >= 0) {//存在itemNo
                // A stored id can lack a row when the note was opened from deleted history; that
                // case falls to the insert below, reviving the note under the same id.
                Cursor cursor = AcApp.db.rawQuery("select 1 from item where itemid = ?",
                        new String[]{String.valueOf(editItemNo)});
                if (cursor.moveToNext()) { //存在，做update和添加his
                    //update
                    AcApp.db.execSQL("update item " +
                                    " set moddate = datetime('now'), " +
                                    " title = ?, content = ? " +
                                    " where userid = 'owner' and itemid = ? and content <> ?",
                            new Object[]{HtmlUtil.genTitle(editTxt), editTxt, editItemNo, editTxt});
                    //存入历史记录
                    if (isExit && !oldHtml.equals(editTxt)) {
                        // History is written once per editing session at exit, not per keystroke,
                        // from the plain text of the opening HTML versus the final HTML; isCreated
                        // picks the creation or change cause text stored with it.
                        DiffMatchPatch diffMatchPatch = new DiffMatchPatch();
                        DiffRecord diffRe = diffMatchPatch.getHtmlDiffString(HtmlUtil.getTextFromHtml(oldHtml), HtmlUtil.getTextFromHtml(editTxt));
                        AcApp.db.execSQL("insert into itemhis(userid, itemid, adddate, moddate, title, content, chgtime, chgcause, chgdiff, chgIncCnt, chgDecCnt) " +
                                " select userid, itemid, adddate, moddate, title, content, datetime('now'), '" + (isCreated ? "创建" : "修改") + "',?,?,? from item where userid ='owner' and itemid = ? ",
                                new Object[]{diffRe.diff, diffRe.incCnt, diffRe.decCnt, editItemNo});
                        //累计修改次数
                        AcApp.db.execSQL("update item set modCnt = ifnull(modCnt,0) + 1 where userid = 'owner' and itemid = ?",
                                new Object[]{editItemNo});
                    }
                } else {//不存在，用editItemNo插入item
                    AcApp.db.execSQL("insert into item(userid, itemid, adddate, moddate, title, content) values(?,?,datetime('now'),datetime('now'),?, ?)",
                            new Object[]{"owner", editItemNo, HtmlUtil.genTitle(editTxt), editTxt});
                }
                cursor.close();
            } else {// editItemNo无效，要新加ItemNo
                //查询最大的itemId
                int nTmpMaxItemId = 0;
                // max(itemid) over no rows yields SQL null, which getInt reads as 0, so the first
                // note gets id 1; with a maximum of 7 the new row gets 8.
                Cursor cursor0 = AcApp.db.rawQuery("select max(itemid) from item where userid='owner'", null);
                if (cursor0.moveToNext()) {
                    nTmpMaxItemId = cursor0.getInt(0);
                }
                cursor0.close();
                AcApp.db.execSQL("insert into item(userid, itemid, adddate, moddate, title, content) values(?,?,datetime('now'),datetime('now'),?, ?)",
                        new Object[]{"owner", ++nTmpMaxItemId, HtmlUtil.genTitle(editTxt), editTxt});
                // From here on, text-change saves update this row instead of inserting more.
                editItemNo = nTmpMaxItemId;
                isCreated = true;
            }
        }
    }

    /**
     * Writing system settings can be refused without the write-settings permission; failures are
     * only printed.
     */
    private void setScreenOffTime(int screenOffTime) {
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, screenOffTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(Context context) {
        context.startActivity(new Intent(context, EditActivity.class));
    }

    /**
     * focusEditor and the keyboard request sit in separate try blocks, so a failure in the first
     * still lets the keyboard be requested.
     */
    private void showKeyBoard() {
        try {
            mEditor.focusEditor();
        } catch (Exception e) {
        }
        try {
            mEditor.requestFocus();
            mEditor.setInputEnabled(true);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditor, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
        }
    }

    /**
     * Like showKeyBoard, but the keyboard request runs 200 ms later on the main thread, after
     * focus and layout changes have been processed; used after undo and redo, inserts, image
     * picks, initial load and resume.
     */
    private void showKeyBoardPostly() {
        try {
            mEditor.focusEditor();
        } catch (Exception e) {
        }
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mEditor.requestFocus();
                    mEditor.setInputEnabled(true);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEditor, InputMethodManager.SHOW_FORCED);
                } catch (Exception e) {
                }
            }
        }, 200);
    }

    /**
     * Sorts the items of the first <ol> in the HTML. Needs both <ol> and </ol>; otherwise indexOf
     * yields -1 and substring throws, which both callers swallow. Items are joined with | and then
     * reduced to text, so inline markup inside items is dropped and an item containing | splits in
     * two.
     */
    public static String sortHtmlLine(String htmlInSorting) {
        int olBgn = htmlInSorting.indexOf("<ol>");
        int olEnd = htmlInSorting.indexOf("</ol>");
        String olPrefix = htmlInSorting.substring(0, olBgn + 4);
        String olSuffix = htmlInSorting.substring(olEnd);
        StringBuilder builder = new StringBuilder(htmlInSorting.substring(olBgn + 4, olEnd).replace("</li><li>", "|"));
        String[] arrStr = HtmlUtil.getTextFromHtml(builder.toString()).split("\\|");
        if (arrStr.length > 0) {
            // Items are sorted ascending, but each is inserted at the front of the builder, so the
            // result is descending: b, a, c sorts to a, b, c and is written as c, b, a.
            Arrays.sort(arrStr);
            builder.setLength(0);
            for (int i = 0; i < arrStr.length; i++) {
                builder.insert(0, "<li>" + arrStr[i] + "</li>");
            }
            htmlInSorting = olPrefix + builder.toString() + olSuffix;
        }
        return htmlInSorting;
    }

    /**
     * Toggles a two full-width-space indent on every <div>: if any div already starts with it, it
     * is stripped from all, otherwise added to all. Applied to the rich editor when it is visible,
     * else to the source text.
     */
    private void swapIndent(boolean isEditorVisible) {
        if (isEditorVisible) {//同步排进swap界面
            String html = mEditor.getHtml();
            boolean isCancelIndent = (html.indexOf("<div>　　") >= 0);
            if (isCancelIndent)
                html = html.replace("<div>　　", "<div>");
            else
                html = html.replace("<div>", "<div>　　");
            mEditor.setHtml(html);
        } else {//同步排进编辑界面
            String html = mSrcEditor.getText().toString();
            boolean isCancelIndent = (html.indexOf("<div>　　") >= 0);
            if (isCancelIndent)
                html = html.replace("<div>　　", "<div>");
            else
                html = html.replace("<div>", "<div>　　");
            mSrcEditor.setText(html);
        }
    }

    /**
     * Renders the editor's whole content to a bitmap for sharing, then trims uniform rows at the
     * bottom; returns null on any failure, such as a zero size.
     */
    private Bitmap web2Bmp(WebView webView) {
        Bitmap bitmap = null;
        try {
            // Content height is in CSS pixels, so it is multiplied by the scale: 1000 at scale 1.5
            // gives 1500 rows.
            int h = (int) (webView.getContentHeight() * webView.getScale());
            int w = webView.getMeasuredWidth();
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            webView.draw(canvas);
            boolean drawFlag = false;
            // Scans rows upward from the bottom, where a row is blank when each pixel equals its
            // first pixel; the first non-uniform row found becomes the new height. Row 0 is never
            // checked.
            int i = (int) (webView.getContentHeight() * webView.getScale() - 1);
            while (i > 0) {
                int firstPixel = bitmap.getPixel(0, i);
                for (int j = 1; j < webView.getMeasuredWidth(); j++) {
                    if (firstPixel != bitmap.getPixel(j, i)) {
                        h = i;
                        drawFlag = true;
                        break;
                    }
                }
                if (drawFlag)
                    break;
                i--;
            }
            // Keeps 5 extra rows below the last drawn row, capped at the bitmap height: a last
            // drawn row of 900 in a 1500-row bitmap gives 905. If no row differs, the full bitmap
            // is kept.
            if (drawFlag) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        webView.getMeasuredWidth(), Math.min(h + 5, bitmap.getHeight()));//多加5个像素，以免底字忽略
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Clears the shared image path first, so onActivityResult does not insert a path left over
     * from an earlier doodle.
     */
    public void btnDoodle(View v) {
        DoodleParams params = new DoodleParams();
        params.mPaintUnitSize = 3;
        params.mPaintColor = Color.BLACK;
        hideKeyBoard();
        AcApp.imagePath = "";
        DoodleActivity.startActivityForResult(this, params, REQ_CODE_DOODLE);
    }

    /**
     * Result returns as REQUEST_HIS; the id is narrowed to int for the extra.
     */
    public void btnHistoryClicked(View view) {
        Intent intent = new Intent(this, ItemHisActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("editItemNo", (int) editItemNo);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_HIS);
    }

    public void btnInsertImage() {
        hideKeyBoard();
        // Opens the gallery for images; the result returns to onActivityResult as REQUEST_IMAGE.
        PictureSelectionModel selector = PictureSelector.create(this).openGallery(PictureMimeType.ofImage());
        selector.theme(R.style.picture_default_style);
        selector.b(4);
        selector.d(1);
        selector.l(true);
        selector.m(true);
        selector.c(true);
        selector.f(true);
        selector.i(true);
        selector.a(0.5f);
        selector.a("/CustomPath");
        selector.b(true);
        selector.a(true);
        selector.e(false);
        selector.h(true);
        selector.d(true);
        selector.p(true);
        selector.q(true);
        selector.j(true);
        selector.k(true);
        selector.c(100);
        selector.r(true);
        selector.n(true);
        selector.o(true);
        selector.g(true);
        selector.forResult(REQUEST_IMAGE);
    }

    /**
     * Asks whether to share the note as an image, rendered by web2Bmp, or as plain text taken from
     * the HTML; both go through AppShare.
     */
    public void btnShareClicked(View view) {
        AppShare share = new AppShare(this);
        new android.app.AlertDialog.Builder(this)
                .setTitle("分享形式：图片 vs 文字")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("图片", (dialog, which) ->
                        share.shareWeChatFriend("发送自《正点广积》",
                                null, AppShare.DRAWABLE, web2Bmp(mEditor)))
                .setNegativeButton("文字", (dialog, which) ->
                        share.shareWeChatFriend("发送自《正点广积》",
                                HtmlUtil.getTextFromHtml(mEditor.getHtml()), AppShare.TEXT, null))
                .show();
    }

    /**
     * Toggles the formatting toolbar between visible and gone.
     */
    public void btnZoomClicked(View view) {
        if (findViewById(R.id.editToolView).getVisibility() == View.VISIBLE)
            findViewById(R.id.editToolView).setVisibility(View.GONE);
        else
            findViewById(R.id.editToolView).setVisibility(View.VISIBLE);
    }

    /**
     * Copies a file through a 1444-byte buffer; a missing source does nothing, and errors are
     * printed, not thrown, so the method gives callers no status.
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            File file = new File(oldPath);
            if (file.exists()) {
                int byteread; // 读取的字节数
                InputStream input = new FileInputStream(oldPath);
                FileOutputStream output = null;
                try {
                    output = new FileOutputStream(newPath);
                    byte[] buffer = new byte[1444];

                    while ((byteread = input.read(buffer)) != -1) {
                        output.write(buffer, 0, byteread);
                    }
                } finally {
                    if (output != null) output.close();
                    input.close();
                }
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    /**
     * Visible frame height minus 76 dp set aside for the navigation bar.
     */
    public int getWindowVisibleDisplayHeight(Activity activity) {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int navigationBarHeight = dp2px(getApplicationContext(), 76);
        return (r.height() - navigationBarHeight);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The history screen may have written an older version into the item row; reloading puts
        // it into the editor.
        if (requestCode == REQUEST_HIS) {
            if (resultCode == RESULT_OK) {
                Cursor cursor = AcApp.db.rawQuery("select content from item where userid = 'owner' and itemid = ?",
                        new String[]{String.valueOf(editItemNo)});
                if (cursor.moveToNext()) {
                    mEditor.setHtml(cursor.getString(0));
                }
                cursor.close();
            }
            return;
        }

        // Doodle results arrive through AcApp.imagePath; any other result starts with no path, so
        // a cancelled pick inserts nothing. An image pick sets it below from each selected item.
        if (requestCode == REQ_CODE_DOODLE && resultCode == RESULT_OK && data != null)
            AcApp.imagePath = data.getStringExtra(DoodleActivity.KEY_IMAGE_PATH);
        imagePath = requestCode == REQ_CODE_DOODLE ? AcApp.imagePath : "";

        // Paths of all selected items are concatenated without a separator, each taking the
        // cropped path, else the compressed one, else the original; one selection gives one usable
        // path. The keyboard is brought back after the pick.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
            imagePath = "";
            for (LocalMedia media : mediaList) {
                imagePath += (media.isCut() ? media.getCutPath() : (media.isCompressed() ? media.getCompressPath() : media.getPath()));
            }
            showKeyBoardPostly();
        }


        // The image is copied under DoKeep/imgs on external storage, and the note refers to that
        // copy by file URL; the blank centred line after it gives a place to continue typing.
        if (!"".equals(imagePath)) {
            File sdRoot = Environment.getExternalStorageDirectory();
            File dir = new File(sdRoot, "DoKeep/imgs");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            final String fileName = FileUtil.getFileName(imagePath);
            // A file of the same name already in the folder is overwritten.
            String dest_img_path = dir.getPath() + "/" + fileName;
            copyFile(imagePath, dest_img_path);
            mEditor.insertImage("file://" + dest_img_path, dest_img_path);
            mEditor.insertHtml("<center> </center><br>");
        }
    }

    public void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Saves with history, then clears the id so no later save from this instance touches this
        // row, then finishes.
        saveItem(true);
        editItemNo = -1;

        Log.e("MemProfiler", "onBackPressed");
        finish();
    }

    public void onBtnMenu(View view) {
        if (popupMenu != null) {
            popupMenu.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the inflated layout.
        this.setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        AndroidBug5497Workaround.assistActivity(EditActivity.this);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Registered with ExitApp and removed again in onDestroy.
        ExitApp.getInstance().addActivity(this);

        // Measures the soft keyboard on each layout pass as decor height minus visible frame
        // height: a 2000-pixel decor with a 1200-pixel visible frame gives 800, above 200, so the
        // keyboard is recorded as shown.
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (hasHide)
                    return;
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //屏幕高度
                int screenHeight = getWindow().getDecorView().getHeight();
                //键盘高度
                int keyboardHeight = screenHeight - (r.bottom - r.top);
                if (keyboardHeight > LIMIT_HEIGHT_SHOW_KEYBOARD) {
                    //键盘显示
                    if (!hasHide) {
                        keyboardStatusBeforeHide = true; //save keyboard show status
                    }
                } else {
                    //键盘隐藏
                    if (!hasHide) {
                        keyboardStatusBeforeHide = false; //save keyboard show status
                    }
                }
            }
        };
        EditActivity.activity = this;
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        oldScreenOffTime = getScreenOffTime();
        isCreated = false;

        // Extras carry the note id and colours; without extras the id stays -1 and a new note
        // starts.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            editItemNo = bundle.getLong("editItemNo", -1);
            AcApp.mainBkColor = bundle.getInt("mainBkColor", AcApp.mainBkColor);
            AcApp.deepBkColor = bundle.getInt("deepBkColor", AcApp.deepBkColor);
            AcApp.mainBkTextColor = bundle.getInt("mainBkTextColor", AcApp.mainBkTextColor);
        }

        findViewById(R.id.llToolBar).setBackgroundColor(AcApp.deepBkColor);

        DbContext dbContext = new DbContext(getApplicationContext());
        // Opens the shared database into AcApp.db before any query below; onDestroy closes it.
        AcApp.db = new DbHelper(dbContext, "DoKeep.db").getWritableDatabase();
        Log.e("MemProfiler","editItemNo = "+editItemNo);
        mSrcEditor = (EditText) findViewById(R.id.mSrcEditor);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The rich editor is built in code with the application context and added to ll_top,
        // filling it.
        mEditor = new RichEditor(getApplicationContext());
        mEditor.setLayoutParams(lp);
        ((LinearLayout) findViewById(R.id.ll_top)).addView(mEditor);

        if (editItemNo >= 0) {
            Cursor cursor = AcApp.db.rawQuery("select content from item where userid='owner' and itemId = ?",
                    new String[]{String.valueOf(editItemNo)});
            if (cursor.moveToNext()) {
                mEditor.setHtml(cursor.getString(0));
                oldHtml = cursor.getString(0);
            } else {
                //查看历史
                cursor.close();
                // An id with no current row is looked up among deletion entries in itemhis, newest
                // first, so a deleted note opens with its last content.
                cursor = AcApp.db.rawQuery("select content from itemhis where chgcause like 'del%' and userid='owner' and itemId = ? order by chgtime desc",
                        new String[]{String.valueOf(editItemNo)});
                if (cursor.moveToNext()) {
                    mEditor.setHtml(cursor.getString(0));
                    oldHtml = cursor.getString(0);
                }
            }
            cursor.close();
        }
        // oldHtml stays empty for a new note, so its exit history compares against empty text.
        mEditor.setEditorFontSize(YcPref.getInt("editFontSize", 22));
        mEditor.setPadding(3, 3, 3, 3);
        mEditor.setOnInitialLoadListener(new RichEditor.AfterInitialLoadListener() {
            @Override
            public void onAfterInitialLoad(boolean isReady) {
                // For a new note the keyboard is raised once the editor page has loaded.
                if (isReady && editItemNo < 0)
                    showKeyBoardPostly();
            }
        });

        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Every change autosaves without history; the first one for a new note allocates
                // its id.
                saveItem(false);
            }
        });

        mSrcEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                return false;
            }
        });

        findViewById(R.id.action_undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.undo();
                showKeyBoardPostly();
            }
        });

        findViewById(R.id.action_redo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.redo();
                showKeyBoardPostly();
            }
        });

        findViewById(R.id.action_bold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setBold();
            }
        });

        findViewById(R.id.action_italic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setItalic();
            }
        });

        findViewById(R.id.action_subscript).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setSubscript();
            }
        });

        findViewById(R.id.action_superscript).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setSuperscript();
            }
        });

        findViewById(R.id.action_strikethrough).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setStrikeThrough();
            }
        });

        findViewById(R.id.action_underline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setUnderline();
            }
        });

        findViewById(R.id.action_heading1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setHeading(1);
            }
        });

        findViewById(R.id.action_heading2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setHeading(2);
            }
        });

        findViewById(R.id.action_heading3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setHeading(3);
            }
        });

        findViewById(R.id.action_heading4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setHeading(4);
            }
        });

        findViewById(R.id.action_heading5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setHeading(5);
            }
        });

        findViewById(R.id.action_txt_color).setOnClickListener(new View.OnClickListener() {
            private boolean isChanged;

            @Override
            public void onClick(View v) {
                // Alternates red and black on its own flag, not on the colour at the cursor.
                mEditor.setTextColor(isChanged ? Color.BLACK : Color.RED);
                isChanged = !isChanged;
            }
        });

        findViewById(R.id.action_bg_color).setOnClickListener(new View.OnClickListener() {
            private boolean isChanged;

            @Override
            public void onClick(View v) {
                // Alternates yellow and transparent background on its own flag.
                mEditor.setTextBackgroundColor(isChanged ? Color.TRANSPARENT : Color.YELLOW);
                isChanged = !isChanged;
            }
        });

        findViewById(R.id.action_indent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setIndent();
            }
        });

        findViewById(R.id.action_outdent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setOutdent();
            }
        });

        findViewById(R.id.action_align_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setAlignLeft();
            }
        });

        findViewById(R.id.action_align_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setAlignCenter();
            }
        });

        findViewById(R.id.action_align_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setAlignRight();
            }
        });

        findViewById(R.id.action_blockquote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setBlockquote();
            }
        });

        findViewById(R.id.action_insert_bullets).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setBullets();
            }
        });

        findViewById(R.id.action_insert_numbers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setNumbers();
            }
        });

        findViewById(R.id.action_insert_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnInsertImage();
            }
        });

        findViewById(R.id.action_insert_datetime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inserts the current time as two-digit year, month and day, a space, then hours
                // and minutes.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMdd HHmm");
                Date curDate = new Date(System.currentTimeMillis());
                String time = simpleDateFormat.format(curDate);
                mEditor.insertHtml(time);
                showKeyBoardPostly();
            }
        });

        findViewById(R.id.action_insert_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.insertLink("https://github.com/wasabeef", "wasabeef");
            }
        });

        findViewById(R.id.action_insert_checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.insertTodo();
            }
        });

        initPopMenu();

        // If the read timeout differs from SECOND_OF_THREE_MINUTE it is saved to preferences as
        // the value to restore; otherwise the saved value is used, defaulting to 15.
        if (oldScreenOffTime != SECOND_OF_THREE_MINUTE) {
            YcPref.putInt("OldScreenOffTime", oldScreenOffTime);
        } else {
            oldScreenOffTime = YcPref.getInt("OldScreenOffTime", 15);
        }

        fabSwapEditor = (FloatingActionButton) findViewById(R.id.fabSwapEditor);
        fabSwapIndent = (FloatingActionButton) findViewById(R.id.fabSwapIndent);
        fabIncFontSize = (FloatingActionButton) findViewById(R.id.fabIncFontSize);
        fabDecFontSize = (FloatingActionButton) findViewById(R.id.fabDecFontSize);
        fabViewHistory = (FloatingActionButton) findViewById(R.id.fabViewHistory);
        fabSortLines = (FloatingActionButton) findViewById(R.id.fabSortLines);
        fabGenPdf = (FloatingActionButton) findViewById(R.id.fabGenPdf);
        fabSetAttr = (FloatingActionButton) findViewById(R.id.fabSetAttr);
        fabShare2WeChat = (FloatingActionButton) findViewById(R.id.fabShare2WeChat);
        fabZoomToolBar = (FloatingActionButton) findViewById(R.id.fabZoomToolBar);
        fabQuitEdit = (FloatingActionButton) findViewById(R.id.fabQuitEdit);

        fabSwapEditor.setOnClickListener(clickListener);
        fabSwapIndent.setOnClickListener(clickListener);
        fabIncFontSize.setOnClickListener(clickListener);
        fabDecFontSize.setOnClickListener(clickListener);
        fabViewHistory.setOnClickListener(clickListener);
        fabSortLines.setOnClickListener(clickListener);
        fabGenPdf.setOnClickListener(clickListener);
        fabSetAttr.setOnClickListener(clickListener);
        fabShare2WeChat.setOnClickListener(clickListener);
        fabZoomToolBar.setOnClickListener(clickListener);
        fabQuitEdit.setOnClickListener(clickListener);

        mnQuick = (FloatingActionMenu) findViewById(R.id.mnQuick);
        // Tapping outside closes the quick menu.
        mnQuick.setClosedOnTouchOutside(true);
        floatWordCnt = (TextView) findViewById(R.id.floatWordCnt);
        floatWordCnt.setTextColor(Color.BLACK);
        floatWordCnt.bringToFront();
        // Initial count for the loaded note; on error the label is left as it is.
        try {
            String strValidHtml = HtmlUtil.getTextFromHtml(mEditor.getHtml());
            floatWordCnt.setText(String.valueOf(strValidHtml.length()));
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: close the shared database, restore the timeout, drop focus and keyboard,
        // remove the layout listener (API 16 and up), unregister from ExitApp and release views.
        // After super.onDestroy, System.exit(0) ends the whole process.
        AcApp.db.close();
        Log.e("MemProfiler","Edit on Destroy in");
        setScreenOffTime(oldScreenOffTime);
        if (mEditor != null)
            mEditor.clearFocus();
        hideKeyBoard();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        mGlobalLayoutListener = null;
        ExitApp.getInstance().deleteActivity(this);
        ViewUtils.get().gcViews(getWindow().getDecorView());
        super.onDestroy();

        LeakUtil.fixInputMethodManagerLeak(this);
        Log.e("MemProfiler","Edit on Destroy out");
        System.exit(0);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through onBackClick, so the key, the quit button and the back action all
        // save the same way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick(null);
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String strPrefix = "睡眠计时器: ";
        String strSuffix = "分钟";
        switch (item.getItemId()) {
            case R.id.SortByLine:
                try{
                    mEditor.setHtml(sortHtmlLine(mEditor.getHtml()));
                }catch (Exception e){
                }
                break;
            case R.id.SetItemAttr:
                Intent itntAttr = new Intent(this, AttrActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("editItemNo", editItemNo);
                // This path marks the call as coming from the same process.
                bundle.putBoolean("callFromSameProcess", true);
                itntAttr.putExtras(bundle);
                startActivity(itntAttr);
                break;
            case R.id.ViewItemHis:
                btnHistoryClicked(null);
                break;
            case R.id.Share2WeChat:
                btnShareClicked(null);
                break;
            default:
                item.getTitle().toString().replace(strPrefix, "").replace(strSuffix, "");
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        Log.e("MemProfiler","Edit onPause in");
        // Restores the timeout, then sets hasHide before hiding the keyboard, so the layout
        // listener keeps the keyboard state from before the pause.
        setScreenOffTime(oldScreenOffTime);
        hasHide = true;
        hideKeyBoard();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.e("MemProfiler","Edit onResume in");
        // While editing, the idle timeout is 60000 ms, one minute; onPause restores the saved
        // value. The keyboard is reopened only if it was up at pause.
        setScreenOffTime(60000);
        if (hasHide) {
            hasHide = false;
            if (keyboardStatusBeforeHide) {
                showKeyBoardPostly();
            }
        }
        super.onResume();
    }
}
