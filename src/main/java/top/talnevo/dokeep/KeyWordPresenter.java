/*
 * Supplies autocomplete suggestions from the keyword table in a popup list capped at half the
 * screen height. Each query reads up to 20 matching keywords and hands them to the inner adapter,
 * which shows them and passes a tapped keyword to the autocomplete library through dispatchClick.
 * Each row's delete button removes that keyword from the table and reruns the query with empty
 * text.
 */
package top.talnevo.dokeep;

import android.content.Context;
import android.database.Cursor;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.otaliastudios.autocomplete.AutocompletePresenter;
import com.otaliastudios.autocomplete.RecyclerViewPresenter;

import java.util.ArrayList;
import java.util.List;

import top.talnevo.dokeep.util.YcDbUtil;

public class KeyWordPresenter extends com.otaliastudios.autocomplete.RecyclerViewPresenter<KeyWord> {
    protected Adapter adapter;

    private int heightPixels;

    /**
     * The context must be a MainActivity, because the cast is needed to reach its WindowManager;
     * the screen height is read once here.
     */
    public KeyWordPresenter(Context context) {
        super(context);
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((MainActivity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(outMetrics);
        heightPixels = outMetrics.heightPixels;
    }

    @Override
    protected AutocompletePresenter.PopupDimensions getPopupDimensions() {
        AutocompletePresenter.PopupDimensions dims = new AutocompletePresenter.PopupDimensions();
        dims.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dims.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // On a 1920-pixel-high display the popup grows at most to 960 pixels.
        dims.maxHeight = heightPixels / 2;//控制下拉提示的高度
        return dims;
    }

    @Override
    protected androidx.recyclerview.widget.RecyclerView.Adapter instantiateAdapter() {
        adapter = new Adapter();
        return adapter;
    }

    @Override
    protected void onQuery(CharSequence sequence) {
        List<KeyWord> nameList =new ArrayList<>();
        // Matches are ranked by cnt (highest first), then alphabetically, and "limit 0, 20" takes
        // 20 rows starting at offset 0.
        Cursor cur = AcApp.db.rawQuery("select keyword from keyword " +
                YcDbUtil.genLike("keyword", sequence.toString()) +
                " order by cnt desc, keyword limit 0, 20", null);
        while (cur.moveToNext())
            nameList.add(new KeyWord(cur.getString(0)));
        cur.close();

        // adapter is only set once instantiateAdapter has run, so a query before that point would
        // have no adapter to fill.
        adapter.setData(nameList);
        adapter.notifyDataSetChanged();
    }

    class Adapter extends RecyclerView.Adapter<Adapter.Holder> {
        private List<KeyWord> data;

        @Override
        public int getItemCount() {
            // A null or empty list counts as zero rows, so onBindViewHolder's empty branch only
            // guards rows bound while data is emptied.
            return isEmpty() ? 0 : data.size();
        }

        private boolean isEmpty() {
            return data == null || data.isEmpty();
        }

        public void setData(List<KeyWord> d) {
            data = d;
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            if (isEmpty()) {
                holder.keyWord.setText(" ");
                holder.root.setOnClickListener(null);
                return;
            }
            final KeyWord keyword = data.get(position);
            holder.keyWord.setText(keyword.getKeyword());
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped keyword is handed to the autocomplete library's click callback,
                    // which handles inserting it.
                    dispatchClick(keyword);
                }
            });
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(getContext()).inflate(R.layout.keyword, parent, false));
        }

        public class Holder extends RecyclerView.ViewHolder {
            private View root;
            private TextView keyWord;
            private ImageView btnDelete;

            public Holder(View root) {
                super(root);
                this.root = root;
                this.keyWord = root.findViewById(R.id.acKeyword);
                this.btnDelete = root.findViewById(R.id.btnDelete);
                this.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes by the row's displayed text, then calls onQuery("") to reload
                        // the list with an empty filter.
                        AcApp.db.execSQL("delete from keyword where keyword = ?",
                                new Object[] {keyWord.getText().toString()} );
                        onQuery("");
                    }
                });
            }
        }
    }
}
