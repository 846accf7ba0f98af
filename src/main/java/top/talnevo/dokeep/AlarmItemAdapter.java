/*
 * Lists reminders for a RecyclerView. The constructor runs one joined query over item and itemcron
 * and copies each result row into an AlarmDetail, so the list is a snapshot taken at construction.
 * Bind then only reads that list and fills three text views, using colors taken from AcApp when
 * each holder is created. recycle drops the context and the list when the owner is done with the
 * adapter.
 */
package top.talnevo.dokeep;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import top.talnevo.dokeep.util.YcCronUtil;
import top.talnevo.dokeep.util.YcDateUtil;

public class AlarmItemAdapter extends RecyclerView.Adapter<AlarmItemAdapter.HisHolder> {
    private Context context;

    /**
     * Call this last: it nulls the list that getItemCount and onBindViewHolder read.
     */
    public void recycle() {
        context = null;
        if (alarmList != null) {
            alarmList.clear();
            alarmList = null;
        }
    }

    private List<AlarmDetail> alarmList = new ArrayList<>();

    public AlarmItemAdapter(Context context) {
        // The cutoff is now minus 1000*3600*24 = 86,400,000 ms, so items whose endDate passed
        // within the last day still appear. The join yields one row per cron row, so an item with
        // two cron rows shows twice.
        Cursor cursor = AcApp.db.rawQuery(
                "select title, cronexpr, nextTime, a.userid, a.itemid from item a" +
                        ", itemcron b where a.userid = b.userid" +
                        " and a.itemid = b.itemid and promptStatus = '提醒中' and endDate > ?" +
                        " order by nexttime", new String[]{String.valueOf(System.currentTimeMillis() - 1000 * 3600 * 24)});
        while (cursor.moveToNext()) {
            // Column order follows the select list: title, cronexpr, nextTime in milliseconds,
            // userid, itemid.
            alarmList.add(new AlarmDetail(cursor.getString(0), cursor.getString(1)
                    , YcDateUtil.longToString(cursor.getLong(2), "yyyy-MM-dd HH:mm")
                    , cursor.getString(3), cursor.getLong(4)));
        }
        cursor.close();
        // Kept for the LayoutInflater in onCreateViewHolder.
        this.context = context;
        alarmList = alarmList;
    }

    @Override
    public int getItemCount() {
        return alarmList.size();
    }

    @Override
    public void onBindViewHolder(HisHolder holder, int position) {
        holder.title.setText(alarmList.get(position).getTitle());
        holder.nextTime.setText(alarmList.get(position).getNextTime());
        // The stored cron expression goes through YcCronUtil.genCron4Man before display rather
        // than being shown raw.
        holder.cronExpr.setText(YcCronUtil.genCron4Man(alarmList.get(position).getCronExpr()));
        // The ids are kept on the holder so code holding a view holder can find the item via
        // getAlarmItemId.
        holder.userId = alarmList.get(position).getUserId();
        holder.itemId = alarmList.get(position).getItemId();
    }

    @Override
    public HisHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_alarm_detail, parent, false);
        // Colors are read from AcApp when a holder is created, so holders that already exist keep
        // their old colors.
        view.setBackgroundColor(AcApp.deepBkColor);
        return new HisHolder(view);
    }

    public class HisHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView nextTime;
        public TextView cronExpr;
        String userId;
        Long itemId;

        public HisHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            nextTime = itemView.findViewById(R.id.nextTime);
            cronExpr = itemView.findViewById(R.id.cronExpr);
            title.setTextColor(AcApp.deepBkTextColor);
            nextTime.setTextColor(AcApp.deepBkTextColor2);
            cronExpr.setTextColor(AcApp.deepBkTextColor2);
        }

        /**
         * Valid only after onBindViewHolder has set itemId; unboxing a null Long here throws
         * NullPointerException.
         */
        public long getAlarmItemId() {
            return this.itemId;
        }
    }

}
