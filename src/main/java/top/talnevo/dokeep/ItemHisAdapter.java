/*
 * Reads the itemhis rows of one owner item in order of change time and keeps them newest first.
 * Each row shows a three-digit countdown number with the local change time, the change cause,
 * HTML-rendered diff text and the content length. The full content of each version is kept so the
 * history screen can fetch it by position with getContent.
 */
package top.talnevo.dokeep;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

// 修改备份信息
public class ItemHisAdapter extends RecyclerView.Adapter<ItemHisAdapter.HisHolder> {

    private List<HisDetail> hisList = new ArrayList<>();
    private Context context;

    public ItemHisAdapter(Context context, int itemid) {
        Cursor cursor = AcApp.db.rawQuery("select datetime(chgTime,'localtime'), chgCause, chgdiff, length(content), content " +
                "from itemhis " +
                "where userid='owner' and itemid = ? order by chgtime ", new String[]{String.valueOf(itemid)});
        // Rows arrive oldest first, and inserting each one at index 0 reverses them, so position 0
        // is the latest change.
        while (cursor.moveToNext()) {
            hisList.add(0, new HisDetail(cursor.getString(0), cursor.getString(1), cursor.getString(2), String.valueOf(cursor.getInt(3)), cursor.getString(4)));
        }
        cursor.close();
        // context is used only in onCreateViewHolder to inflate rows.
        this.context = context;
    }

    /**
     * position must be a valid index into the newest-first list, or List.get throws.
     */
    public String getContent(int pos){
        return hisList.get(pos).getContent();
    }

    @Override
    public int getItemCount() {
        return hisList.size();
    }

    @Override
    public void onBindViewHolder(HisHolder holder, int position) {
        // The number counts down, padded to three digits by DecimalFormat "000". With 5 versions,
        // position 0 shows "005." and position 4 (the oldest) shows "001.".
        holder.chgTimeView.setText(new DecimalFormat("000").format( (long) hisList.size() - position ) + "." +
                hisList.get(position).getChgTime());
        holder.chgCauseView.setText(hisList.get(position).getChgCause());
        // Objects.toString turns a null value into "" before it reaches Html.fromHtml.
        holder.titleView.setText(Html.fromHtml(Objects.toString(hisList.get(position).getTitle(), "")));      // the diff's HTML
        holder.sizeOfContent.setText(hisList.get(position).getSizeOfContent());
        holder.content = hisList.get(position).getContent();
    }

    public class HisHolder extends RecyclerView.ViewHolder {
        public TextView chgTimeView;
        public TextView chgCauseView;
        public TextView titleView;
        public TextView sizeOfContent;
        public String content;

        public HisHolder(View itemView) {
            super(itemView);

            chgTimeView = itemView.findViewById(R.id.chgTime);
            chgCauseView = itemView.findViewById(R.id.chgCause);
            titleView = itemView.findViewById(R.id.chgtitle);
            sizeOfContent = itemView.findViewById(R.id.sizeOfContent);
            // ScrollingMovementMethod lets a long diff scroll inside its own TextView.
            titleView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }

    @Override
    public HisHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_his_detail, parent, false);
        return new HisHolder(itemView);
    }
}
