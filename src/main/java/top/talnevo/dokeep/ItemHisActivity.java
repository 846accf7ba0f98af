/*
 * Shows the saved history of one item, whose id comes from the intent extra "editItemNo", as a
 * list. A double tap on a row asks for confirmation. If confirmed, that version's content is
 * written back into the item table with a title regenerated by HtmlUtil.genTitle, RESULT_OK is set
 * and the activity closes. Single and long taps do nothing.
 */
package top.talnevo.dokeep;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import top.talnevo.dokeep.util.HtmlUtil;
import top.talnevo.dokeep.util.LeakUtil;
import top.talnevo.dokeep.util.ViewUtils;

// 信息修改备份记录
public class ItemHisActivity extends AppCompatActivity {

    private RecyclerView hisView;
    private ItemHisAdapter itemHisAdapter;
    /**
     * Set from the intent before init runs. It is -1 when the extra is absent.
     */
    private int editItemNo ;

    private void init() {
        hisView = findViewById(R.id.hisView);
        hisView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter queries the history in its constructor, so editItemNo must already hold the
        // target id here.
        itemHisAdapter = new ItemHisAdapter(this, editItemNo);
        hisView.setAdapter(itemHisAdapter);

        hisView.addOnItemTouchListener(new RecyclerItemClickListener(getBaseContext(), hisView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }

                    @Override
                    public void onItemDblClick(View view, int position) {

                        new AlertDialog.Builder(ItemHisActivity.this)
                                .setTitle("真的回撤吗？")
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Set before finish so the caller receives RESULT_OK and
                                        // can reload the restored item.
                                        setResult( RESULT_OK );
                                        // position indexes the adapter's newest-first list, so the
                                        // content restored is the version in the row the user
                                        // tapped. Title and content are derived from the same
                                        // string, which keeps them consistent.
                                        AcApp.db.execSQL("update item set content = ?, title = ? where userid = 'owner' and itemid = ?", new Object[]{
                                                itemHisAdapter.getContent(position),
                                                HtmlUtil.genTitle( itemHisAdapter.getContent(position)),
                                                editItemNo
                                        } );
                                        finish();

                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();

                    }
                }));

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_his);
        // 要修改的信息
        editItemNo = getIntent().getExtras().getInt("editItemNo", -1 );
        // Called after editItemNo is read, because init builds the adapter from it.
        init();
    }

    @Override
    protected void onDestroy() {
        // The activity is removed from the ExitApp registry and its views are released before
        // super.onDestroy. The input-method leak workaround runs last.
        ExitApp.getInstance().deleteActivity(this);
        ViewUtils.get().gcViews(this.getWindow().getDecorView());  // 回收视图
        super.onDestroy();
        LeakUtil.fixInputMethodManagerLeak(this);
    }
}
