/*
 * Lets the user pick notes by tag and merge them into one PDF through the Android print service.
 * Tags with their item counts fill a multi-line chooser. Clicking one stores its ID in tagId and
 * shows its joined items, while tabs switch between the unjoined, joined and merged lists, each
 * shown through a fresh ItemTagAdapter. Chosen items become tags in selectedView, and btnGenPdf
 * looks each one up by title, joins their HTML in a hidden RichEditor and prints it after a delay.
 * onCreate opens the shared AcApp.db and onDestroy closes it and ends the process.
 */
package top.talnevo.dokeep;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;

import com.google.android.material.tabs.TabLayout;
import com.ihidea.multilinechooselib.MultiLineChooseLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import top.talnevo.dokeep.util.DbContext;
import top.talnevo.dokeep.util.DbHelper;
import top.talnevo.dokeep.util.HtmlUtil;
import top.talnevo.dokeep.util.LeakUtil;
import top.talnevo.dokeep.util.LoadingDialog;
import top.talnevo.dokeep.util.ViewUtils;
import top.talnevo.dokeep.util.YcDateUtil;
import top.talnevo.dokeep.util.YcPref;

public class Merge2PdfActivity extends AppCompatActivity {
    /**
     * Tab titles that double as tab tags; onTabSelected and onTabUnselected compare a tab's tag
     * against these to decide which list to show.
     */
    public static final String JOIN_STR = "已关联";
    public static final String UNJOIN_STR = "未关联";
    private static final int REQ_TAGDEFINE = 1;
    private boolean hasTagClicked = false;
    private MultiLineChooseLayout multiChoose;
    private ItemTagAdapter itemTagAdapter;
    private RecyclerView rvJoinedList, rvUnJoinedList;
    private ScrollView rvSelectedList;
    private Button btnAdd2Merge, btnCancelMerge;
    private RichEditor mEditor;
    private CheckBox autoGenContent;
    private TabLayout mTabLayout;
    private String[] ctype;
    private Spinner defPaperSize;
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private List<String> mTagData = new ArrayList<>();
    private TagContainerLayout selectedView;
    private SQLiteDatabase db;
    /**
     * ID of the tag last clicked in the chooser; it stays empty until then, so a list tab picked
     * first passes an empty tag to the adapter.
     */
    private String tagId = "";
    private CheckBox cbAllowMultiJoin;

    /**
     * Builds the three tabs, each with a custom view and a tag equal to its title. The first is
     * added as selected before any listener is attached, so it gets the deep background here
     * without onTabSelected running.
     */
    private void addTabItems() {
        String[] tabTitle = {UNJOIN_STR, JOIN_STR, "已选中"};
        for (int i = 0; i < 3; i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            View tabView = LayoutInflater.from(this).inflate(R.layout.home_tab_item, mTabLayout, false);
            TextView mTitle = tabView.findViewById(R.id.tabTitle);
            mTitle.setTextColor(AcApp.mainBkTextColor);
            mTitle.setText(tabTitle[i]);
            tab.setCustomView(tabView);
            tab.setTag(tabTitle[i]);
            tab.getCustomView().setBackgroundColor(AcApp.mainBkColor);
            if (i == 0) {
                mTabLayout.addTab(tab, 0, true);
                tab.getCustomView().setBackgroundColor(AcApp.deepBkColor);
            } else {
                mTabLayout.addTab(tab);
            }
        }
    }

    /**
     * Takes the text up to the first "</h" as the item's heading for the table of contents. For
     * example, "<h2>Plan</h2><p>..." gives pos 8, and the substring "<h2>Plan" goes to
     * HtmlUtil.getTextFromHtml. When "</h" is absent (-1) or at position 0, the title is empty.
     */
    private String getIndex(String html) {
        int pos = html.indexOf("</h");
        String title = "";
        if (pos > 0) {
            title = HtmlUtil.getTextFromHtml(html.substring(0, pos));
        }
        return title;
    }
    /**
     * Reloads the chooser labels as tag ID plus item count; the left join with ifnull keeps tags
     * that have no itemtag rows and shows them as 0.
     */
    private void setTagList() {
        mTagData.clear();
        String sql = "select a.TagId, ifnull(sum(cnt),0) from tag a left outer join (select tagid, count(*) cnt from itemtag group by tagid) b on a.tagid = b.tagid group by a.tagid order by ord";
        Cursor cu = AcApp.db.rawQuery(sql, null);
        while (cu.moveToNext()) {
            // The count is zero-padded to three digits, e.g. 7 gives "Work(007)". The chooser's
            // click listener later recovers the ID by cutting at the first "(". Counts over 999
            // simply print wider.
            mTagData.add(cu.getString(0) + String.format("(%03d)", cu.getInt(1)));
        }
        cu.close();
        multiChoose.setList(mTagData);
    }
    /**
     * Replaces itemTagAdapter on each call; the button handlers below always act on whichever
     * adapter was created last, and join picks which RecyclerView receives it.
     */
    private void showJoinList(String tag, boolean join) {
        itemTagAdapter = new ItemTagAdapter(this, join, false, tag);
        rvSelectedList.setVisibility(View.GONE);
        if (join) {
            rvJoinedList.setVisibility(View.VISIBLE);
            rvUnJoinedList.setVisibility(View.GONE);
            rvJoinedList.setAdapter(itemTagAdapter);
            btnAdd2Merge.setEnabled(true);
            btnCancelMerge.setEnabled(false);
        } else {
            rvJoinedList.setVisibility(View.GONE);
            rvUnJoinedList.setVisibility(View.VISIBLE);
            rvUnJoinedList.setAdapter(itemTagAdapter);
            btnAdd2Merge.setEnabled(true);
            btnCancelMerge.setEnabled(false);
        }
    }
    /**
     * Shows the merged list and allows only cancel; no adapter is made here, so itemTagAdapter
     * stays the one from the last list tab.
     */
    private void showSelectedList() {
        rvJoinedList.setVisibility(View.GONE);
        rvUnJoinedList.setVisibility(View.GONE);
        rvSelectedList.setVisibility(View.VISIBLE);
        btnCancelMerge.setEnabled(true);
        btnAdd2Merge.setEnabled(false);
    }

    /**
     * Moves the adapter's selected items into its merge list and shows that list as tags.
     * Selecting tab 2 runs onTabSelected, which calls showSelectedList. The next two lines then
     * enable generate and cancel only when at least one tag is present.
     */
    public void btnAdd2Merge(View view) {
        itemTagAdapter.add2Merge();
        selectedView.setTags(itemTagAdapter.getMergeList());
        mTabLayout.getTabAt(2).select();
        findViewById(R.id.btnGenPdf).setEnabled(selectedView.getTags().size() > 0);
        findViewById(R.id.btnCancelMerge).setEnabled(selectedView.getTags().size() > 0);
    }

    /**
     * Clears both the adapter's merge list and the tag view, leaving nothing to print.
     */
    public void btnCancelMerge(View view) {
        itemTagAdapter.cancelMerge();
        selectedView.removeAllTags();
        findViewById(R.id.btnGenPdf).setEnabled(false);
        findViewById(R.id.btnCancelMerge).setEnabled(false);
    }

    // 要输出到pdf的文件列表
    public void btnGenPdf(View view) {
        // Printing from the WebView-based editor needs KitKat (API 19) or later; older versions
        // only get a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            List<String> mData = selectedView.getTags();
            mEditor.setHtml("");
            String pages = "";
            String contents = "";
            StringBuilder index = new StringBuilder();
            boolean addIndex = autoGenContent.isChecked();
            for (int i = 0; i < mData.size(); i++) {
                // 拼接html正文
                Cursor cur = AcApp.db.rawQuery("select content from item where title = ?", new String[]{mData.get(i)});
                if (cur.moveToNext()) {
                    // With a table of contents, each body is preceded by page-break divs and an
                    // anchor div named title plus its index, and followed by a link back to
                    // #topcontent. Without one, the bodies are simply concatenated.
                    contents = contents + (addIndex ? ("<div style=\"page-break-after:always; border:0px solid blue;\"></div>\n<div style=\"page-break-before:always; border:0px solid red;\"></div>"
                            + "<div id = 'title" + i + "'></div>") : "") + cur.getString(0) + (addIndex ? "<a href='#topcontent'>返回目录</a>" : "");
                    // 生成目录
                    index.append("<a href='#title");
                    index.append(i);
                    index.append("'>");
                    index.append(getIndex(cur.getString(0)));
                    index.append("</a><br/>");
                }
                cur.close();
            }
            // The heading with id topcontent is the target of every back link; pages is always
            // empty, so without an index only the bodies are set.
            mEditor.setHtml((addIndex ? "<p><H2 id = 'topcontent'>目录</H2>" + index.toString() + "</p>" : pages) + contents);
            // 打印生成pdf
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PrintManager printManager = (PrintManager) Merge2PdfActivity.this.getSystemService(Context.PRINT_SERVICE);
                    // The job name is DoKeep followed by the current time as yyyyMMddHHmmss; it is
                    // also copied to the clipboard below.
                    String jobName = "DoKeep" + YcDateUtil.longToString(System.currentTimeMillis(), "yyyyMMddHHmmss");
                    // The overload that takes a document name exists only from Lollipop (API 21);
                    // KitKat uses the one with no argument.
                    PrintDocumentAdapter printAdapter = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                            ? mEditor.createPrintDocumentAdapter(jobName)
                            : mEditor.createPrintDocumentAdapter();
                    ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    if (myClipboard != null) {
                        myClipboard.setPrimaryClip(ClipData.newPlainText(null, jobName));
                        if (myClipboard.hasPrimaryClip()) {
                            myClipboard.getPrimaryClip().getItemAt(0).getText();
                        }
                    }
                    PrintAttributes.Builder builder = new PrintAttributes.Builder();
                    // Asks for 200 x 200 dpi colour output with no minimum margins.
                    builder.setResolution(new PrintAttributes.Resolution("id", "print", 200, 200));
                    builder.setColorMode(PrintAttributes.COLOR_MODE_COLOR);
                    builder.setMinMargins(PrintAttributes.Margins.NO_MARGINS);
                    // Spinner positions follow the list built in onCreate: 0 is A3, 2 is A5, 3 is
                    // A6 and 4 is A7. Position 1 (A4) falls to the default.
                    switch (defPaperSize.getSelectedItemPosition()) {
                        case 0:
                            builder.setMediaSize(PrintAttributes.MediaSize.ISO_A3); // 纸张大小
                            break;
                        case 2:
                            builder.setMediaSize(PrintAttributes.MediaSize.ISO_A5); // 纸张大小
                            break;
                        case 3:
                            builder.setMediaSize(PrintAttributes.MediaSize.ISO_A6); // 纸张大小
                            break;
                        case 4:
                            builder.setMediaSize(PrintAttributes.MediaSize.ISO_A7); // 纸张大小
                            break;
                        default:
                            builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4); // 纸张大小
                    }
                    printManager.print(jobName, printAdapter, builder.build());
                }
            }, 2000);
            // The loading dialog covers the wait and closes 100 ms after the print call is due.
            LoadingDialog.getInstance(Merge2PdfActivity.this).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance(Merge2PdfActivity.this).dismiss();
                }
            }, 2100);
        } else {
            Toast.makeText(getApplicationContext(), "4.4以上版本支持此功能", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both selection buttons act on the adapter currently shown, then redraw it.
     */
    public void btnRevSel(View view) {
        itemTagAdapter.revSel();
        itemTagAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the soft keyboard when a decor view exists, then finishes; onDestroy saves the
     * settings and ends the process.
     */
    public void btnSaveClicked(View view) {
        // 隐藏输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View localView = getWindow().peekDecorView();
        if (localView != null) {
            imm.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }
        mTagData = null;
        finish();
    }

    public void btnSelAll(View view) {
        itemTagAdapter.selAll();
        itemTagAdapter.notifyDataSetChanged();
    }

    public void onBackClick(View view) {
        btnSaveClicked(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge2pdf);
        ExitApp.getInstance().addActivity(this);

        // 为pdf添加目录
        autoGenContent = findViewById(R.id.cbGenContent);
        // Remembered settings are read here and written back in onDestroy; the table of contents
        // is on by default.
        autoGenContent.setChecked(YcPref.getBoolean("autoGenContent", true));
        ctype = new String[]{};
        // The order of these names fixes the position mapping in btnGenPdf's switch; the default
        // position 2 selects A5.
        ctype = "A3,A4,A5,A6,A7".split(",");
        ArrayAdapter<String> adapterType = new ArrayAdapter<>(this, R.layout.spinner_item, ctype);
        adapterType.setDropDownViewResource(R.layout.spinnerdropdown_style);
        defPaperSize = findViewById(R.id.defPaperSize);
        defPaperSize.setAdapter(adapterType);
        defPaperSize.setSelection(YcPref.getInt("defPaperSize", 2));

        selectedView = findViewById(R.id.selectedView);
        btnAdd2Merge = findViewById(R.id.btnAdd2Merge);
        btnCancelMerge = findViewById(R.id.btnCancelMerge);
        btnAdd2Merge.setEnabled(false);
        btnCancelMerge.setEnabled(false);
        rvJoinedList = findViewById(R.id.rvJoinedList);
        rvUnJoinedList = findViewById(R.id.rvUnJoinList);
        rvSelectedList = findViewById(R.id.rvSelectedList);

        rvJoinedList.setLayoutManager(new LinearLayoutManager(this));
        rvUnJoinedList.setLayoutManager(new LinearLayoutManager(this));

        // Expects the starting Intent to carry extras. Each colour keeps its current AcApp value
        // when its key is absent, and the results are written into the shared AcApp fields.
        Bundle bundle = getIntent().getExtras();
        AcApp.mainBkColor = bundle.getInt("mainBkColor", AcApp.mainBkColor);
        AcApp.deepBkColor = bundle.getInt("deepBkColor", AcApp.deepBkColor);
        AcApp.mainBkTextColor = bundle.getInt("mainBkTextColor", AcApp.mainBkTextColor);
        autoGenContent.setTextColor(AcApp.mainBkTextColor);

        DbContext dbContext = new DbContext(this.getApplicationContext());
        DbHelper helper = new DbHelper(dbContext, "DoKeep.db");
        // Replaces the shared AcApp.db handle with a writable database, which onDestroy closes.
        AcApp.db = helper.getWritableDatabase();
        // 删除孤立的标签关联记录
        AcApp.db.execSQL("delete from itemTag where not exists(select 1 from item where userid = itemTag.userid and itemid = itemTag.itemid)");

        multiChoose = findViewById(R.id.dayMultiChoose);
        multiChoose.setOnItemClickListener(new MultiLineChooseLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String labelName) {
                // 打开选中标签关联的待办
                // 将标签ID保存
                tagId = labelName.substring(0, labelName.indexOf("("));
                showJoinList(tagId, true);

                // Selecting tab 1 runs onTabSelected, which builds another adapter for the same
                // tag. The visibility lines after it cover the case where tab 1 was already
                // selected and no selection callback fires.
                mTabLayout.getTabAt(1).select();// 切换到关联的tab
                rvJoinedList.setVisibility(View.VISIBLE);
                rvUnJoinedList.setVisibility(View.GONE);
                rvSelectedList.setVisibility(View.GONE);
            }
        });
        // multiChoose must be assigned before this call, since setList is invoked on it.
        setTagList();

        // mTabLayout is assigned only here, after the chooser listener that uses it; that listener
        // can fire only once onCreate has returned.
        mTabLayout = findViewById(R.id.mTabLayout);
        addTabItems();

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 切换选中时调用， 此处用于处理相关显示事件
                tab.getCustomView().setBackgroundColor(AcApp.deepBkColor);// 设置选中的背景色
                // The two list tabs rebuild the adapter for the current tagId and disable generate
                // and cancel until items are merged again.
                if (UNJOIN_STR.equals(tab.getTag())) {
                    showJoinList(tagId, false);
                    findViewById(R.id.btnSelAll).setEnabled(true);
                    findViewById(R.id.btnRevSel).setEnabled(true);
                    findViewById(R.id.btnGenPdf).setEnabled(false);
                    findViewById(R.id.btnCancelMerge).setEnabled(false);
                } else if (JOIN_STR.equals(tab.getTag())) {
                    showJoinList(tagId, true);
                    findViewById(R.id.btnSelAll).setEnabled(true);
                    findViewById(R.id.btnRevSel).setEnabled(true);
                    findViewById(R.id.btnGenPdf).setEnabled(false);
                    findViewById(R.id.btnCancelMerge).setEnabled(false);
                } else {
                    showSelectedList();
                    findViewById(R.id.btnSelAll).setEnabled(false);
                    findViewById(R.id.btnRevSel).setEnabled(false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // 选择非该tab时调用该方法
                tab.getCustomView().setBackgroundColor(AcApp.mainBkColor);// 恢复默认背景色
                // Every tab other than the unjoined one hides the joined list; showJoinList hides
                // the merged list when a list tab is chosen.
                if (UNJOIN_STR.equals(tab.getTag())) {
                    rvUnJoinedList.setVisibility(View.GONE);
                } else {
                    rvJoinedList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // 重复选择当前tab时
            }
        });

        // 首次显示
        showJoinList(null, false);
        selectedView.setTags(itemTagAdapter.getMergeList());


        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The editor serves only as a rendering surface for printing; INVISIBLE keeps it laid out
        // while hiding it from the user.
        mEditor = new RichEditor(this.getApplicationContext());
        mEditor.setLayoutParams(lp);
        RelativeLayout ll_editor = findViewById(R.id.ll_top);
        ll_editor.addView(mEditor);
        mEditor.setVisibility(View.INVISIBLE);
        mEditor.setEditorFontSize(YcPref.getInt("editFontSize", 22));
    }

    @Override
    protected void onDestroy() {
        // Settings are saved first, because System.exit at the end ends the whole process.
        YcPref.putInt("defPaperSize", defPaperSize.getSelectedItemPosition());
        YcPref.putBoolean("autoGenContent", autoGenContent.isChecked());
        AcApp.db.close();
        ExitApp.getInstance().deleteActivity(this);// 退出当前界面
        ViewUtils.get().gcViews(getWindow().getDecorView());// 反注册
        super.onDestroy();
        LeakUtil.fixInputMethodManagerLeak(this);// 解决InputMethodManager导致的内存泄漏
        System.exit(0); // 清理内存后完全推出应用程序
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下的如果是BACK
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back takes the same path as the on-screen back button; every key returns false
            // without calling super.
            this.onBackClick(null);
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Colours from AcApp are reapplied each time the screen starts, including those just read
        // from the Intent.
        findViewById(R.id.rl_tool).setBackgroundColor(AcApp.deepBkColor);
        findViewById(R.id.rl_tool).bringToFront();
        findViewById(R.id.ll_top).setBackgroundColor(AcApp.mainBkColor);
        findViewById(R.id.dayMultiChoose).setBackgroundColor(AcApp.mainBkColor);
        ((TextView) findViewById(R.id.itemTagTitle)).setTextColor(AcApp.deepBkTextColor);
        ((TabLayout) findViewById(R.id.mTabLayout)).setTabTextColors(AcApp.mainBkTextColor, AcApp.deepBkTextColor);
    }
}
