/*
 * Lets the user pick a tag from a multi-line chooser and join checked items to it or remove them
 * from it, switching between the tag's unjoined and joined item lists with two tabs. setTagList
 * reloads the tags with their item counts from itemTag. A tag click sets tagId, and showJoinList
 * builds a fresh ItemTagAdapter for the current tab. The join and unjoin buttons write through
 * that adapter, then refresh both the counts and the visible list. tagId and hasTagClicked are
 * shared by the tab, checkbox and chooser listeners, so those listeners only rebuild lists once a
 * tag has been chosen.
 */
package top.talnevo.dokeep;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ihidea.multilinechooselib.MultiLineChooseLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import top.talnevo.dokeep.util.LeakUtil;
import top.talnevo.dokeep.util.ViewUtils;
import top.talnevo.dokeep.util.YcPref;

public class ItemTagActivity extends AppCompatActivity {

    public static final int INT = 2;

    private RecyclerView rvJoinedList;
    private RecyclerView rvUnJoinedList;
    private TabLayout mTabLayout;
    private TextView btnJoinTag;
    private TextView btnUnJoinTag;
    private com.ihidea.multilinechooselib.MultiLineChooseLayout multiChoose;
    private ItemTagAdapter itemTagAdapter;
    private CheckBox cbAllowMultiJoin;
    /**
     * Becomes true on the first tag click and false again after the tag definition screen returns;
     * while false, toggling the checkbox does not rebuild a list.
     */
    private boolean hasTagClicked = false;

    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private List<String> mTagData = new ArrayList<>();
    /**
     * Starts as "" until a tag is clicked; the initial list in onCreate is built with this empty
     * id.
     */
    private String tagId = "";

    public static final String UNJOIN_STR = "未关联";
    private static final int REQ_TAGDEFINE = 1;

    /**
     * The first tab, UNJOIN_STR, is added selected and on the deep background because onCreate
     * shows the unjoined list first. onTabSelected tells the tabs apart by comparing tab.getTag() with
     * UNJOIN_STR, so that constant must stay the first tab's text.
     */
    private void addTabItems() {
        String[] tabTexts = { UNJOIN_STR, "已关联" };
        for (int i = 0; i < tabTexts.length; i++) {
            TabLayout.Tab tabItem = mTabLayout.newTab();
            View tabView = LayoutInflater.from(this).inflate(R.layout.home_tab_item, mTabLayout, false);
            TextView tabText = tabView.findViewById(R.id.tabTitle);
            tabText.setTextColor(AcApp.mainBkTextColor);
            tabText.setText(tabTexts[i]);
            tabItem.setCustomView(tabView);
            tabItem.setTag(tabTexts[i]);
            tabItem.getCustomView().setBackgroundColor(AcApp.mainBkColor);
            if (i == 0) {
                mTabLayout.addTab(tabItem, 0, true);
                tabItem.getCustomView().setBackgroundColor(AcApp.deepBkColor);
            }
            else mTabLayout.addTab(tabItem);
        }
    }

    /**
     * Recounts from the database rather than from diff, so the label shows what joinTag or
     * unJoinTag actually wrote. Because setList replaces the chooser's items, the previous
     * selection index is reapplied afterwards; with no selection (pos < 0) nothing is reloaded.
     */
    private void modifyCnt(int diff) {
        int pos = multiChoose.getSelectedIndex();
        if (pos < 0) return;
        setTagList();
        multiChoose.setIndexItemSelected(pos);
    }

    // 读取 tag 列表. 每个 tag 都要包含 item 个数, 用于显示在 tag 后面.
    private void setTagList() {
        mTagData.clear();
        // The left outer join with ifnull makes a tag that has no itemTag rows appear with a count
        // of 0 instead of being dropped; tags are ordered by their ord column.
        Cursor cur = AcApp.db.rawQuery("select a.TagId, ifnull(sum(cnt),0) from tag a left outer join " +
                "(select tagid, count(*) cnt from itemtag group by tagid) b on " +
                "a.tagid = b.tagid group by a.tagid order by ord", null);
        while (cur.moveToNext()) {
            // The count is zero-padded to three digits, so tag "Work" with 7 items becomes
            // "Work(007)"; the chooser's click handler relies on this "(" suffix to recover the
            // tag id.
            mTagData.add(cur.getString(0) + String.format("(%03d)", cur.getInt(1)));
        }
        cur.close();
        multiChoose.setList(mTagData);
    }

    /**
     * Every call queries the database again through a new adapter, so checked rows are lost
     * whenever the list is rebuilt. Only one list is visible at a time, and only the action that
     * fits it is enabled: join on the unjoined list, unjoin on the joined list.
     */
    private void showJoinList(String tagId, boolean joinList) {
        itemTagAdapter = new ItemTagAdapter(this, joinList, cbAllowMultiJoin.isChecked(), tagId);
        if (joinList) {
            rvJoinedList.setVisibility(View.VISIBLE);
            rvUnJoinedList.setVisibility(View.GONE);
            rvJoinedList.setAdapter(itemTagAdapter);

            btnJoinTag.setEnabled(false);
            btnUnJoinTag.setEnabled(true);
        }
        else {
            rvJoinedList.setVisibility(View.GONE);
            rvUnJoinedList.setVisibility(View.VISIBLE);
            rvUnJoinedList.setAdapter(itemTagAdapter);

            btnJoinTag.setEnabled(true);
            btnUnJoinTag.setEnabled(false);
        }
    }

    public void btnJoinTag(View view) {
        int diff = itemTagAdapter.joinTag(tagId);
        modifyCnt(diff);
        // Rebuilds the list that is currently shown, so items that were just joined drop out of
        // the unjoined list.
        showJoinList(tagId, rvJoinedList.getVisibility() == View.VISIBLE);
    }

    public void btnSaveClicked(View view) {
        InputMethodManager inputMethodManager = ((InputMethodManager) getSystemService
                (Context.INPUT_METHOD_SERVICE));
        // peekDecorView returns null if the window has no decor view yet, in which case there is
        // no keyboard to hide.
        View localView = getWindow().peekDecorView();
        if (null != localView)
            inputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        mTagData = null;
        finish();
    }

    public void btnTagDefine(View view) {
        Intent intent = new Intent(this, TagActivity.class);
        startActivityForResult(intent, REQ_TAGDEFINE);
    }

    public void btnUnJoinTag(View view) {
        int diff = itemTagAdapter.unJoinTag(tagId);
        modifyCnt(diff);
        showJoinList(tagId, rvJoinedList.getVisibility() == View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs whatever requestCode or resultCode is, and REQ_TAGDEFINE is the only request
        // started here; tags may have changed, so the list and counts are read again.
        setTagList();
        // 重置 tag 选中状态
        hasTagClicked = false;
        btnJoinTag.setEnabled(false);
        btnUnJoinTag.setEnabled(false);
        rvJoinedList.setVisibility(View.GONE);
        rvUnJoinedList.setVisibility(View.GONE);
    }

    public void onBackClick(View view) {
        btnSaveClicked(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_tag);
        ExitApp.getInstance().addActivity(this);

        cbAllowMultiJoin = findViewById(R.id.cbAllowMultiJoin);
        // The checkbox state persists in the "allowMultiJoin" preference across launches and is
        // passed to every new adapter.
        cbAllowMultiJoin.setChecked(YcPref.getBoolean("allowMultiJoin", false));
        cbAllowMultiJoin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                YcPref.putBoolean("allowMultiJoin", isChecked);
                // Before a tag is clicked, tagId is still "", so changing the option does not
                // rebuild a list.
                if (!hasTagClicked) return;
                showJoinList(tagId, rvJoinedList.getVisibility() == View.VISIBLE);
            }
        });

        btnJoinTag = findViewById(R.id.btnAdd2Merge);
        btnUnJoinTag = findViewById(R.id.btnUnJoinTag);
        btnJoinTag.setEnabled(false);
        btnUnJoinTag.setEnabled(false);

        rvJoinedList = findViewById(R.id.rvJoinedList);
        rvUnJoinedList = findViewById(R.id.rvUnJoinList);
        rvJoinedList.setLayoutManager(new LinearLayoutManager(this));
        rvUnJoinedList.setLayoutManager(new LinearLayoutManager(this));

        // 清理和 itemTag 不匹配 itemid
        AcApp.db.execSQL("delete from itemTag where not exists(" +
                "select 1 from item where userid = itemTag.userid and itemid = itemTag.itemid)");

        multiChoose = findViewById(R.id.dayMultiChoose);
        // 处理 tag 选中事件
        multiChoose.setOnItemClickListener(new MultiLineChooseLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String itemString) {
                // The tag id is the text before the first "(", so "Work(007)" gives "Work".
                tagId = itemString.substring(0, itemString.indexOf("("));
                hasTagClicked = true;
                // The selected tab, not a list's visibility: both lists are hidden after tag setup.
                showJoinList(tagId, mTabLayout.getSelectedTabPosition() == 1);
            }
        });
        // multiChoose must be assigned before this call, because setTagList hands the list to it.
        setTagList();

        // mTabLayout is assigned after the chooser listener that reads it; this works because that
        // listener only runs on a click, after onCreate has finished.
        mTabLayout = findViewById(R.id.mTabLayout);
        addTabItems();

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().setBackgroundColor(AcApp.deepBkColor);
                // Tabs are matched by the tag set in addTabItems, not by position.
                if (UNJOIN_STR.equals(tab.getTag()))
                    showJoinList(tagId,false); // false 表示未关联列表
                else
                    showJoinList(tagId,true); // true 表示已关联列表
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().setBackgroundColor(AcApp.mainBkColor);
                if (tab == null) return;
                if (UNJOIN_STR.equals(tab.getTag()))
                    rvUnJoinedList.setVisibility(View.GONE);
                else
                    rvJoinedList.setVisibility(View.GONE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
        // With tagId "" and multi-join off, the adapter adds no tag condition and lists the items
        // that are in no tag at all. With multi-join on, it binds "" as the tag id and so lists
        // items not joined to a tag named "".
        showJoinList(tagId, false); // false 表示未关联列表
    }

    @Override
    protected void onDestroy() {
        ExitApp.getInstance().deleteActivity(this);
        // Views are cleared and the activity is removed from ExitApp before super.onDestroy; the
        // input method leak fix runs after it.
        ViewUtils.get().gcViews(getWindow().getDecorView());
        super.onDestroy();
        LeakUtil.fixInputMethodManagerLeak(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same keyboard-hiding finish as the save button. Returning
        // false reports the key event as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick(null);
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Colours are read from AcApp every time the activity starts, so the screen reflects their
        // values at that moment.
        findViewById(R.id.rl_tool).setBackgroundColor(AcApp.deepBkColor);
        findViewById(R.id.llItemTagTop).setBackgroundColor(AcApp.mainBkColor);
        findViewById(R.id.dayMultiChoose).setBackgroundColor(AcApp.mainBkColor);
        ((CheckBox)findViewById(R.id.cbAllowMultiJoin))
                .setTextColor(AcApp.mainBkTextColor);
        ((TextView)findViewById(R.id.lbTagList)).setTextColor(AcApp.mainBkTextColor);
        ((TextView)findViewById(R.id.itemTagTitle)).setTextColor(AcApp.deepBkTextColor);
        ((TabLayout)findViewById(R.id.mTabLayout)).setTabTextColors(AcApp.mainBkTextColor, AcApp.deepBkTextColor);
    }
}
