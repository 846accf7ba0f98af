/*
 * Loads item rows from the SQLite database into a list of Item objects when the adapter is built,
 * then shows each one as a row with its title, its added and modified times, a hidden item id, a
 * countdown line number and an icon that marks rows with a schedule. All constructors read the
 * same column layout: index 1 is the item id, 2 the title, 3 and 4 the formatted add and modify
 * times, 5 the schedule flag and 6 the status. The four button callbacks are kept in static
 * fields, so every adapter instance and holder shares them. Each holder passes a click and its
 * adapter position to the matching callback, and a click is ignored while no callback is set.
 */
package top.talnevo.dokeep;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import top.talnevo.dokeep.util.YcBtnUtil;
import top.talnevo.dokeep.util.YcDbUtil;

/**
 * List 适配器，用于显示信息列表
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ArticleViewHolder> {

    /**
     * Filled only by the constructors. It is public so callers can map a clicked position back to
     * its Item.
     */
    public List<Item> list;
    private Context context;

    /**
     * With an empty condition, only owner rows modified in the last 15 days are read, and at most
     * 30 of them. Otherwise the text from YcDbUtil.genCond follows the owner filter, and there is
     * no date window or row limit.
     */
    public ItemAdapter(Context context, String condition) {
        this.context = context;
        list = new ArrayList<>();
        // strftime renders each time in local time as year.month.day hour:minute. The ifnull
        // subquery yields 1 when any itemcron row matches the row's user and item, and 0
        // otherwise.
        String selectSql = "select userId,itemId, title, strftime('%Y.%m.%d %H:%M',adddate,'localtime'), " +
                "strftime('%Y.%m.%d %H:%M',moddate,'localtime'), " +
                "ifnull((select 1 from itemcron where userid = a.userid and itemid = a.itemid),0), " +
                "status " +
                "from item a " +
                " where " + (condition.length() == 0 ? "moddate >= datetime('now','-15 day') and " : "") +
                " userid='owner' " + YcDbUtil.genCond(condition) +
                " order by modDate desc " + (condition.length() == 0 ? " limit 0, 30" : "");

        // 读取数据库并放到List里
        Cursor cs = AcApp.db.rawQuery(selectSql, null);
        while (cs.moveToNext()) {
            // The content line joins the two times as "added ~ modified", so the row shows the
            // item's lifespan and not its text.
            list.add(create(cs.getString(2),
                    cs.getString(3) + " ~ " + cs.getString(4),
                    cs.getInt(1),
                    cs.getInt(5), cs.getString(6)
            ));
        }
        cs.close();
    }

    /**
     * For deleted templates, this reads itemhis rows whose chgcause starts with "del", keeping
     * only the latest row per itemid. In both branches a non-empty condition is joined with "and";
     * there is no owner filter or row limit.
     */
    public ItemAdapter(Context context, boolean isdeltemplate, String condition) {
        this.context = context;
        list = new ArrayList<>();

        // 读取数据库并放到List里
        Cursor cs ;
        if ( isdeltemplate){ // 是被删除的模板
            cs = AcApp.db.rawQuery("select userId,itemId, title, strftime('%Y.%m.%d %H:%M',adddate,'localtime'), " +
                    "strftime('%Y.%m.%d %H:%M',moddate,'localtime'), " +
                    "ifnull((select 1 from itemcron where userid = a.userid and itemid = a.itemid),0) " +
                    "from itemhis a " +
                    " where chgcause like 'del%' and " +
                    " not exists(select 1 from itemhis where itemid = a.itemid  and chgtime > a.chgtime) " +
                    (condition.length() > 0 ? " and " : "") + condition +
                    " order by modDate desc", null);
        }else{

            // "(1 = 1)" lets the optional " and " plus condition be appended without a separate
            // case for an empty condition.
            String selectSql = "select userId,itemId, title, strftime('%Y.%m.%d %H:%M',adddate,'localtime'), " +
                    "strftime('%Y.%m.%d %H:%M',moddate,'localtime'), " +
                    "ifnull((select 1 from itemcron where userid = a.userid and itemid = a.itemid),0), " +
                    "status " +
                    "from item a " +
                    " where (1 = 1) " + (condition.length() > 0 ? " and " : "") + condition +
                    " order by modDate desc ";
            cs = AcApp.db.rawQuery(selectSql, null);
        }

        while (cs.moveToNext()) {
            // 被删除模板的查询没有 status 列
            list.add(create(cs.getString(2),
                    cs.getString(3) + " ~ " + cs.getString(4),
                    cs.getInt(1),
                    cs.getInt(5), cs.getColumnCount() > 6 ? cs.getString(6) : null
            ));
        }
        cs.close();
    }

    /**
     * Reads owner rows with the condition appended after "and" as given. A non-empty orderBy
     * replaces the default "moddate desc" and is inserted verbatim after "order by". No row limit
     * applies.
     */
    public ItemAdapter(Context context, String condition, String orderBy) {
        this.context = context;
        list = new ArrayList<>();

        // 读取数据库并放到List里
        String selectSql = "select userId,itemId, title, strftime('%Y.%m.%d %H:%M',adddate,'localtime'), " +
                "strftime('%Y.%m.%d %H:%M',moddate,'localtime'), " +
                "ifnull((select 1 from itemcron where userid = a.userid and itemid = a.itemid),0), " +
                "status " +
                "from item a where userid='owner' " +
                (condition.length() > 0 ? "and " + condition : "") +
                " order by " + (orderBy.length() <= 0 ? " moddate desc " : orderBy);

        Cursor cs = AcApp.db.rawQuery(selectSql, null);
        while (cs.moveToNext()) {
            list.add(create(cs.getString(2),
                    cs.getString(3) + " ~ " + cs.getString(4),
                    cs.getInt(1),
                    cs.getInt(5), cs.getString(6)
            ));
        }
        cs.close();
    }

    /**
     * hasCron becomes true only for exactly 1, which is the value the ifnull subquery produces for
     * scheduled items. status is null for rows from the deleted-template query.
     */
    public static Item create(String title, String content, int itemId, int hasCron, String status) {
        Item item = new Item();
        item.setTitle(title);
        item.setContent(content);
        item.setItemId(itemId);
        item.setHasCron(hasCron == 1);
        item.setStatus(status);
        return item;
    }

    /**
     * Static, so a setter called on any adapter replaces the edit callback for all adapters and
     * holders.
     */
    private static EditBtnInterface editBtnInterface;

    /**
     * Holds one row's views and routes clicks from its four buttons to the shared static
     * callbacks.
     */
    public static class ArticleViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {
        private TextView mTextLineNo;
        private TextView mTextTitle;
        private TextView mTextContent;
        private TextView mTextItemId;
        private ImageView hasCron;
        private ImageView mBtnEdit;
        private ImageView mBtnDelete;
        private ImageView mBtnAttr;
        private ImageView mBtnFinish;

        // 返回信息Id
        public int getArticleId() {
            // Reads back the id that onBindViewHolder wrote as text. Integer.parseInt throws
            // NumberFormatException if the text is not an integer.
            return Integer.parseInt( mTextItemId.getText().toString());
        }

        public String getTitle() {
            return mTextTitle.getText().toString();
        }

        private ArticleViewHolder(View itemView) {
            super(itemView);
            mTextTitle = itemView.findViewById(R.id.tv_title);
            mTextContent = itemView.findViewById(R.id.tv_adddate);
            mTextItemId = itemView.findViewById(R.id.tv_itemid);
            mTextLineNo = itemView.findViewById(R.id.tv_lineno);
            mBtnEdit = itemView.findViewById(R.id.btnEdit);
            mBtnAttr = itemView.findViewById(R.id.btnAddAttr);
            mBtnDelete = itemView.findViewById(R.id.btnDelete);
            mBtnFinish = itemView.findViewById(R.id.btnFinish);

            mBtnEdit.setOnClickListener(this);
            mBtnAttr.setOnClickListener(this);
            mBtnDelete.setOnClickListener(this);
            mBtnFinish.setOnClickListener(this);
            // The schedule icon is only looked up and gets no click listener.
            hasCron =  itemView.findViewById(R.id.hasCron);
        }

        @Override
        public void onClick(View v) {
            // Only the four buttons register this listener, so the default branch serves the edit
            // button. Each branch skips its callback when YcBtnUtil.isFastDoubleClick reports a
            // repeat for that button id. getAdapterPosition can be RecyclerView.NO_POSITION (-1)
            // when the holder is no longer bound.
            switch (v.getId()) {
                case R.id.btnAddAttr:
                    if (attrBtnInterface != null && !YcBtnUtil.isFastDoubleClick(R.id.btnAddAttr)) {
                        attrBtnInterface.onclick(v, getAdapterPosition());
                    }
                    break;
                case R.id.btnDelete:
                    if (deleteBtnInterface != null && !YcBtnUtil.isFastDoubleClick(R.id.btnDelete)) {
                        deleteBtnInterface.onclick(v, getAdapterPosition());
                    }
                    break;
                case R.id.btnFinish:
                    if (finishBtnInterface != null && !YcBtnUtil.isFastDoubleClick(R.id.btnFinish)) {
                        finishBtnInterface.onclick(v, getAdapterPosition());
                    }
                    break;
                default:
                    if (editBtnInterface != null && !YcBtnUtil.isFastDoubleClick(R.id.btnEdit)) {
                        editBtnInterface.onclick(v, getAdapterPosition());
                    }
                    break;
            }
        }
    }
    public void btnEditSetOnclick(EditBtnInterface editBtnInterface) {
        // Writes the static field through this, so the callback outlives this adapter instance.
        this.editBtnInterface = editBtnInterface;
    }

    // 编辑按钮点击时调用
    public interface EditBtnInterface {
        void onclick(View v, int position);
    }

    private static DeleteBtnInterface deleteBtnInterface;

    public void btnDeleteSetOnclick(DeleteBtnInterface deleteBtnInterface) {
        this.deleteBtnInterface = deleteBtnInterface;
    }

    // 删除按钮点击时调用
    public interface DeleteBtnInterface {
        void onclick(View v, int position);
    }

    private static AttrBtnInterface attrBtnInterface;

    public void btnAttrSetOnclick(AttrBtnInterface attrBtnInterface) {
        this.attrBtnInterface = attrBtnInterface;
    }

    // 属性按钮
    public interface AttrBtnInterface {
        void onclick(View v, int position);
    }

    private static FinishBtnInterface finishBtnInterface;

    public void btnFinishSetOnclick(FinishBtnInterface finishBtnInterface) {
        this.finishBtnInterface = finishBtnInterface;
    }

    // 完成按钮
    public interface FinishBtnInterface {
        void onclick(View v, int position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, int position) {

        // INVISIBLE, unlike GONE, keeps the icon's space, so titles line up whether or not the
        // item has a schedule.
        holder.hasCron.setVisibility( list.get(position).isHasCron() ? View.VISIBLE : View.INVISIBLE  );

        holder.mTextTitle.setText(list.get(position).getTitle());
        holder.mTextTitle.setTextColor( AcApp.deepBkTextColor );
        holder.mTextContent.setText(list.get(position).getContent());
        holder.mTextContent.setTextColor( AcApp.deepBkTextColor2 );
        holder.mTextItemId.setText(String.valueOf(list.get(position).getItemId()));

        // Numbers count down from the list size. With 12 items, position 0 shows "12.", position 3
        // shows "09." and the last shows "01.". With 5 items there is no padding, so the rows show
        // "5." to "1.". Only a single leading zero is ever added.
        holder.mTextLineNo.setText( (list.size() > 9 && ( list.size() - position) < 10 ? "0" : "" ) +
                ( list.size() - position ) + "."  );
        holder.mTextLineNo.setTextColor( AcApp.deepBkTextColor );
    }
    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the context passed to this adapter's constructor.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_list, parent, false);
        // 设置背景
        itemView.setBackgroundColor( AcApp.deepBkColor );

        return new ArticleViewHolder(itemView);
    }
}
