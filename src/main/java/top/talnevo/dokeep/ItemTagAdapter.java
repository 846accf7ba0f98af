/*
 * Loads the items of one tag view into a checkable RecyclerView list and writes the checked rows
 * to or from the itemTag table. The constructor runs one query whose WHERE clause depends on
 * whether the joined list is wanted and whether multi-join is allowed, and it skips items already
 * held in the static mergeList. joinTag and unJoinTag act only on rows whose checked flag was set
 * by the title or checkbox listeners in onBindViewHolder. They return a signed count for the
 * caller.
 */
package top.talnevo.dokeep;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

class ItemTagAdapter extends RecyclerView.Adapter<ItemTagAdapter.HisHolder> {

    private List<ItemTagDetail> itemTagList = new ArrayList<>();
    private Context context;
    /**
     * Static, so it is shared by every adapter instance and outlives any single screen;
     * cancelMerge is the only method here that empties it.
     */
    private static List<ItemTagDetail> mergeList;

    public ItemTagAdapter(Context context, boolean inTagList, boolean allowMultiJoin, String tagId) {
        if (mergeList == null)
            mergeList = new ArrayList<>();

        // Three cases: joined list adds tagid = ? under exists, giving items in this tag; unjoined
        // with multi-join adds tagid = ? under not exists, giving items not in this tag even if
        // they are in others; unjoined without multi-join leaves out the tag condition, giving
        // items in no tag. Results are ordered newest modification first.
        String sSql = "select title, a.userid, a.itemid from item a where " +
                (inTagList ? "" : " not ") +
                " exists(select 1 from itemtag where userid = a.userid and itemid = a.itemid " +
                (inTagList || allowMultiJoin ? " and tagid = ?" : "") +
                ") order by moddate desc";
        Log.e("Alarm", sSql);
        Cursor cur = AcApp.db.rawQuery(sSql,
                inTagList || allowMultiJoin ? new String[] { String.valueOf(tagId) } : null);
        while (cur.moveToNext()) {
            boolean exist = false;
            // Rows whose item id is already in mergeList are left out of this list.
            for (int i = 0; i < mergeList.size(); i++) {
                if (mergeList.get(i).getItemId() == cur.getLong(2)) {
                    exist = true;
                    break;
                }
            }
            if (!exist)
                itemTagList.add(new ItemTagDetail(cur.getString(0), cur.getString(1),
                        cur.getLong(2)));
        }
        cur.close();
        this.context = context;
    }

    /**
     * Walks backwards so that removing index i does not shift rows still to be visited. Each
     * checked row is inserted before the first mergeList entry with a larger title, keeping
     * mergeList sorted by title. When no title is larger, the indexOf check appends it at the end.
     */
    public void add2Merge() {
        for (int i = itemTagList.size() - 1; i >= 0; i--) {
            if (itemTagList.get(i).isChecked()) {
                for (int j = 0; j < mergeList.size(); j++) {
                    int iTemp = mergeList.get(j).getTitle().compareTo(itemTagList.get(i).getTitle());
                    if (iTemp == 0) {
                        break;
                    }
                    else if (iTemp > 0) {
                        mergeList.add(j, itemTagList.get(i));
                        break;
                    }
                }
                if (mergeList.indexOf(itemTagList.get(i)) < 0)
                    mergeList.add(itemTagList.get(i));
                itemTagList.remove(i);
            }
        }
    }

    public void cancelMerge() {
        mergeList.clear();
    }

    @Override
    public int getItemCount() { return itemTagList.size(); }

    public List<String> getMergeList() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mergeList.size(); i++) {
            list.add(mergeList.get(i).getTitle());
        }
        return list;
    }

    /**
     * @param tagId 关联的 tagId
     * @return 关联的个数
     */
    public int joinTag(String tagId) {
        // Inserts one itemTag row per checked item and returns how many were inserted; for
        // example, 3 checked rows give 3.
        int ret = 0;
        for (int i = 0; i < itemTagList.size(); i++) {
            if (itemTagList.get(i).isChecked()) {
                ret++;
                AcApp.db.execSQL("insert into itemTag(userid, itemid, tagid) " +
                        "values(?,?,?)", new Object[] {
                                itemTagList.get(i).getUserId(),
                                itemTagList.get(i).getItemId(),
                                tagId } );
            }
        }
        return ret;
    }

    public void recycle() {
        context = null;
        itemTagList.clear();
        itemTagList = null;
    }

    public void revSel() {
        for (int i = 0; i < itemTagList.size(); i++) {
            itemTagList.get(i).setChecked(!itemTagList.get(i).isChecked());
        }
    }

    public void selAll() {
        for (int i = 0; i < itemTagList.size(); i++) {
            itemTagList.get(i).setChecked(true);
        }
    }

    public int unJoinTag(String tagId) {
        int ret = 0;
        for (int i = 0; i < itemTagList.size(); i++) {
            if (itemTagList.get(i).isChecked()) {
                // The count is negative, so 3 checked rows give -3, the opposite sign of joinTag.
                ret--;
                AcApp.db.execSQL("delete from itemTag where userid = ? and itemid = ? and tagid = ?",
                        new Object[] {
                                   itemTagList.get(i).getUserId(),
                                   itemTagList.get(i).getItemId(),
                                   tagId } );
            }
        }
        return ret;
    }

    public class HisHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public CheckBox checked;
        String userId;
        Long itemId;

        public HisHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tvTitle);
            checked = view.findViewById(R.id.cbChecked);
        }

        public long getTagItemItemId() {
            return itemId;
        }
    }

    @Override
    public void onBindViewHolder(final HisHolder hisHolder, final int position) {
        // Numbers run downward, so with 5 rows the first (newest) row is labelled "5." and the
        // last "1.".
        hisHolder.title.setText((getItemCount() - position) + "." + itemTagList.get(position).getTitle());
        hisHolder.userId = itemTagList.get(position).getUserId();
        hisHolder.itemId = itemTagList.get(position).getItemId();
        // The old listener is removed first so that setChecked on a recycled holder does not write
        // this row's state into the position it was bound to before.
        hisHolder.checked.setOnCheckedChangeListener(null);
        hisHolder.checked.setChecked(itemTagList.get(position).isChecked());
        hisHolder.title.setTextColor(AcApp.mainBkTextColor);
        hisHolder.title.setBackgroundColor(AcApp.mainBkColor);
        hisHolder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean bChecked = !hisHolder.checked.isChecked();
                // Setting the checkbox also fires its listener below, which stores the same value;
                // the title click additionally recolours the row to show the selection.
                hisHolder.checked.setChecked(bChecked);
                itemTagList.get(position).setChecked(bChecked);
                hisHolder.title.setBackgroundColor(bChecked ? AcApp.deepBkColor : AcApp.mainBkColor);
                hisHolder.title.setTextColor(bChecked ? AcApp.deepBkTextColor : AcApp.mainBkTextColor);
            }
        });
        hisHolder.checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                itemTagList.get(position).setChecked(isChecked);
            }
        });
    }

    @Override
    public ItemTagAdapter.HisHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the context kept by the constructor; recycle sets it to null.
        View view = LayoutInflater.from(context).inflate(R.layout.itemtag_detail, parent, false);
        view.setBackgroundColor(AcApp.mainBkColor);
        return new HisHolder(view);
    }

}
