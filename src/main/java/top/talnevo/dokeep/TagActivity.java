/*
 * Shows the tag table as reorderable chips and lets the user add, rename, describe and delete
 * tags, keeping the itemTag links in step. onCreate first drops itemTag rows whose tagid is not in
 * tag, then loads tag ids by ord into the chip container. Clicking a chip loads its id and
 * description into the edit fields and records it in curTagId, which the add button then renames;
 * a long click deletes after confirmation. Saving or going back writes the chip order into ord,
 * hides the keyboard and finishes.
 */
package top.talnevo.dokeep;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import java.util.ArrayList;
import java.util.List;

import top.talnevo.dokeep.util.LeakUtil;
import top.talnevo.dokeep.util.ViewUtils;

public class TagActivity extends AppCompatActivity {
    private TagContainerLayout mTagView;
    private List<String> tags = new ArrayList<>();
    private EditText tagId;
    private EditText tagDesc;
    /**
     * Tag id of the last clicked chip, or empty when none is selected; the add handler and the
     * delete dialog reset it to empty.
     */
    private String curTagId = "";

    /**
     * Numbers ord from 1 by chip position, so chips [a, b, c] give a=1, b=2, c=3. A chip with no
     * tag row matches nothing. The transaction applies all updates or none.
     */
    public void btnSaveClicked(View view) {
        AcApp.db.beginTransaction();
        try {
            tags = mTagView.getTags();

            for (int i = 0; i < tags.size(); i++) {
                AcApp.db.execSQL("update tag set ord = ? where tagid = ?", new Object[]{i + 1, tags.get(i)});
            }

            AcApp.db.setTransactionSuccessful();
        } finally {
            AcApp.db.endTransaction();
        }
        // peekDecorView returns null when the window has no decor view yet, so the keyboard is
        // only hidden when a view exists.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = this.getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        tags = null;
        finish();
        System.gc();
    }

    /**
     * Back also saves the chip order, since it goes through the same path.
     */
    public void onBackClick(View view) {
        btnSaveClicked(view);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        ExitApp.getInstance().addActivity(this);

        AcApp.db.execSQL("delete from itemTag where tagid not in (select tagid from tag)");

        Cursor cursor = AcApp.db.rawQuery("select tagid,tagdesc from tag order by ord", null);
        while (cursor.moveToNext()) {
            tags.add(cursor.getString(0));
        }
        cursor.close();
        // With no stored tags, three default names are shown as chips only; no tag rows exist for
        // them until one is submitted through the add button.
        if (tags.isEmpty()) {
            tags.add("私密");
            tags.add("生活");
            tags.add("工作");
        }

        tagId = findViewById(R.id.text_tag);
        tagDesc = findViewById(R.id.text_tagDesc);
        mTagView = findViewById(R.id.tagView);
        mTagView.setTags(tags);
        mTagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(final int position, String text) {
                tagId.setText(text);
                curTagId = text;
                // The description is cleared before the lookup, so a chip without a tag row, such
                // as a default, shows an empty field.
                Cursor cursor = AcApp.db.rawQuery("select tagdesc from tag where tagid = ? ", new String[]{text});
                tagDesc.setText("");
                if (cursor.moveToNext()) {
                    tagDesc.setText(cursor.getString(0));
                }
                cursor.close();
            }

            @Override
            public void onTagLongClick(final int position, final String text) {
                AlertDialog.Builder menu = new AlertDialog.Builder(TagActivity.this);
                menu.setTitle("标签管理");
                menu.setMessage("删除点击的标签<" + text + ">吗？");
                menu.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Checks the position against the current chip count before removing; the
                        // tag row and its item links are deleted with the chip.
                        if (position < mTagView.getChildCount()) {
                            AcApp.db.execSQL("delete from tag where tagid = ?", new Object[]{text});
                            AcApp.db.execSQL("delete from itemTag where tagid = ?", new Object[]{text});
                            mTagView.removeTag(position);
                        }
                        curTagId = "";
                    }
                });
                menu.setNegativeButton("保留", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                menu.create().show();
            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {
                Toast.makeText(TagActivity.this, "Click TagView cross! position = " + position, Toast.LENGTH_SHORT).show();
            }
        });

        final Button btnAddTag = (Button) findViewById(R.id.btn_add_tag);
        btnAddTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button until the handler ends blocks a second run while one is in
                // progress; an empty tag id is ignored.
                if (!btnAddTag.isEnabled())
                    return;
                if (tagId.getText().toString().length() == 0)
                    return;
                btnAddTag.setEnabled(false);
                // Looks up the last clicked tag. With no tag selected, it looks up the typed text,
                // so a stored tag typed again is updated instead of inserted twice.
                if (curTagId.length() == 0)
                    curTagId = tagId.getText().toString();
                Cursor cursor = AcApp.db.rawQuery("select tagid from tag where tagid = ?", new String[]{curTagId});
                // No row for curTagId means a new tag is inserted. curTagId then takes the new id
                // so the update below stores its description on that row.
                if (!cursor.moveToNext()) {
                    AcApp.db.execSQL("insert into tag(tagid) values(?)", new Object[]{tagId.getText().toString()});
                    // A shown default tag, never stored, gets its chip replaced, not a second one.
                    int shown = mTagView.getTags().indexOf(curTagId);
                    if (shown >= 0) mTagView.removeTag(shown);
                    mTagView.addTag(tagId.getText().toString(), shown >= 0 ? shown : mTagView.getChildCount());
                    curTagId = tagId.getText().toString();
                } else {
                    int i;
                    // Each chip whose text equals curTagId is replaced at the same index. Its item
                    // links move to the typed id, e.g. selecting "a" and typing "b" relinks items
                    // from a to b.
                    for (i = 0; i < mTagView.getChildCount(); i++) {
                        if (mTagView.getTagText(i).equals(curTagId)) {
                            AcApp.db.execSQL("update ItemTag set tagId = ? where tagid = ?", new Object[]{tagId.getText().toString(),
                                    curTagId});
                            mTagView.removeTag(i);
                            mTagView.addTag(tagId.getText().toString(), i);
                        }
                    }
                }
                cursor.close();
                // Runs in both branches: it renames the selected row and sets its description, or
                // only sets the description when the ids are equal.
                AcApp.db.execSQL("update tag set tagid = ?, tagdesc = ? where tagid = ?", new Object[]{tagId.getText().toString(), tagDesc.getText().toString(), curTagId});
                tagId.setText("");
                tagDesc.setText("");
                curTagId = "";
                btnAddTag.setEnabled(true);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The activity is removed from ExitApp's list and its views released before super; the
        // input method leak fix runs after super.
        ExitApp.getInstance().deleteActivity(this);
        ViewUtils.get().gcViews(getWindow().getDecorView());
        super.onDestroy();
        LeakUtil.fixInputMethodManagerLeak(this);
    }

}
