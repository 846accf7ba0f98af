/*
 * Lets the user edit the app's six color slots, choose and preview a reminder tone, and change the
 * font scale. The working colors live in row 0 of AcApp.appColors. The color picker writes the
 * slot at curColorIndex, chgAppColor copies that row into AcApp's named color fields, and
 * updateUiDemo repaints the preview. Named schemes are stored as (setname, colorname, colorvalue)
 * rows in the colorSet table. Picking one in the spinner loads it, btnSaveColorSet replaces a
 * scheme's rows, and btnExpAllColorSet writes every row to a text file. hasColorChanged marks
 * picker edits that are not yet saved, so leaving the screen asks for confirmation first.
 */
package top.talnevo.dokeep;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jaredrummler.android.colorpicker.ColorPickerView;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import top.talnevo.dokeep.util.LeakUtil;
import top.talnevo.dokeep.util.ViewUtils;
import top.talnevo.dokeep.util.YcPref;

/**
 * 
 * 设置UI颜色的模块
 *
 */
public class UiActivity extends AppCompatActivity {
    /**
     * Every color change from this picker is written into slot curColorIndex of
     * AcApp.appColors[0].
     */
    private ColorPickerView colorPicker;

    private TextView weekEndText;
    private TextView mainBkText;
    private TextView deepBkText;
    private TextView deepBkText2;
    private TextView curColorName;
    private LinearLayout llTop;
    private LinearLayout llMainBkColor;
    private LinearLayout llDeepBkColor;
    private EditText newColorSetName;
    private Spinner tvColorSet;

    public static final String MODIFY_COLOR_SET = "修改配色方案";
    /**
     * Slot (0 to 5) of AcApp.appColors[0] that the picker edits; setColorIndexByTag sets it from
     * the tapped view's tag.
     */
    private int curColorIndex = 0;
    private boolean hasColorChanged = false;     // 配色已修改未保存

    /**
     * Distinct scheme names in alphabetical order, built in onCreate; spinner position i maps to
     * ctype[i].
     */
    private String[] ctype;

    /**
     * Copies row 0 by fixed slot order: 0 main background, 1 main text, 2 deep background, 3 deep
     * text, 4 weekend, 5 secondary deep text. The labels in setColorIndexByTag use the same
     * numbering, so both must change together.
     */
    private void chgAppColor() {
        AcApp.mainBkColor = AcApp.appColors[0][0];
        AcApp.mainBkTextColor = AcApp.appColors[0][1];
        AcApp.deepBkColor = AcApp.appColors[0][2];
        AcApp.deepBkTextColor = AcApp.appColors[0][3];
        AcApp.calWeekEndColor = AcApp.appColors[0][4];
        AcApp.deepBkTextColor2 = AcApp.appColors[0][5];
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 根据配色名称确定在colorSet数组中的位置。如果没有找到，返回0
     *
     * @param asSetName 配色方案名称数组
     * @param strSetName 要查找的配色方案名称
     * @return 位置下标，没有找到时为0
     */
    private int promptIndexOf(String[] asSetName, String strSetName) {
        // Linear scan that returns the first match: for {A, B, C} and "B" it gives 1, while "D" or
        // an empty array gives 0, which selects the first entry.
        for (int i = 0; i < asSetName.length; ++i) {
            if (asSetName[i].equals(strSetName))
                return i;
        }

        return 0;
    }

    /**
     * Reads only the named AcApp fields, so call chgAppColor first or the preview shows stale
     * colors.
     */
    private void updateUiDemo() {
        llMainBkColor.setBackgroundColor(AcApp.mainBkColor);
        weekEndText.setTextColor(AcApp.calWeekEndColor);
        mainBkText.setTextColor(AcApp.mainBkTextColor);
        llDeepBkColor.setBackgroundColor(AcApp.deepBkColor);
        deepBkText.setTextColor(AcApp.deepBkTextColor);
        deepBkText2.setTextColor(AcApp.deepBkTextColor2);
    }

    /**
     * 删除当前配色方案
     */
    public void btnDelColorSet(View v) {
        // The rows deleted are keyed by the name currently typed in newColorSetName, which can
        // differ from the spinner's selection.
        new AlertDialog.Builder(this)
                .setTitle("删除配色方案？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", (dialog, which) -> {
                    AcApp.db.execSQL("delete from colorSet where setname = ?",
                            new Object[] {newColorSetName.getText().toString()});
                })
                .setNegativeButton("取消", (dialog, which) -> {})
                .show();
    }

    /**
     * 导出所有配色方案
     */
    public void btnExpAllColorSet(View v) {
        // The button works as a toggle. While its label is MODIFY_COLOR_SET the editing pad is
        // hidden, and a tap shows the pad and relabels the button for export. The next tap hides
        // the pad, restores the label and exports.
        Button btnExpAllColorSet = (Button) v;

        if (MODIFY_COLOR_SET.equals(btnExpAllColorSet.getText().toString())) {
            btnExpAllColorSet.setText("导出全部方案");
            findViewById(R.id.llColorSetPad).setVisibility(View.VISIBLE);
        } else {
            btnExpAllColorSet.setText(MODIFY_COLOR_SET);
            findViewById(R.id.llColorSetPad).setVisibility(View.GONE);

            StringBuilder sb = new StringBuilder();
            Cursor cursor = AcApp.db.rawQuery("select setname, colorname, colorValue from colorSet " +
                    "order by setname, colorname", null);
            // Each row becomes three lines: set name, color name and integer value, grouped by set
            // and sorted by color name. Two sets of six colors give 36 lines.
            while (cursor.moveToNext()) {
                sb.append(cursor.getString(0)).append("\n");
                sb.append(cursor.getString(1)).append("\n");
                sb.append(cursor.getInt(2)).append("\n");
            }
            cursor.close();

            write(sb.toString());
        }
    }

    /**
     * 退出UI设置，配色修改未保存时先确认
     */
    public void btnSaveClicked(View v) {
        // 得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getWindow().peekDecorView();
        if (view != null) {
            // 隐藏软键盘
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // The keyboard is hidden first on both paths. With nothing unsaved the screen closes at
        // once; otherwise the dialog's confirm button closes it and cancel keeps it open.
        if (!hasColorChanged) {
            this.finish();
            System.gc();        // 建议系统进行内存回收，不一定会立即回收
        } else {
            androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this);

            dialog.setTitle("配色修改未保存，退出吗？");
            dialog.setIcon(android.R.drawable.ic_dialog_info);
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UiActivity.this.finish();
                }
            });
            dialog.setNegativeButton("取消",new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            dialog.show();
        }
    }

    public void btnSaveColorSet(View v) {
        // An empty name saves nothing and leaves the save button as it was.
        if (newColorSetName.getText().toString().length() == 0)
            return;

        // The save button stays disabled until the picker changes a color again, because
        // onColorChanged re-enables it.
        findViewById(R.id.btnSaveColorSet).setEnabled(false);

        //先删除colorSet表的旧数据
        AcApp.db.execSQL("delete from colorSet where setname = ?",
                new Object[] {newColorSetName.getText().toString()});
        //将设置的值插入到数据库表
        for (int i = 0; i < AcApp.appColorName.length; ++i) {
            // The scheme's old rows are deleted first, so saving under an existing name replaces
            // it instead of adding duplicates. appColorName[i] is stored with appColors[0][i].
            // Loading reads values back in colorname order into slots 0, 1, 2 and so on, so a slot
            // gets its own value back only when appColorName is in that same sorted order.
            AcApp.db.execSQL("insert into colorset" +
                            "(setname, colorname, colorvalue)" +
                            " values(?,?,?)",
                    new Object[] {newColorSetName.getText().toString(), AcApp.appColorName[i],
                            AcApp.appColors[0][i]});
        }

        // The saved name becomes the current scheme and is persisted, so onCreate selects it next
        // time through promptIndexOf.
        AcApp.curColorSet = newColorSetName.getText().toString();
        YcPref.putString("curColorSet", AcApp.curColorSet);
        hasColorChanged = false;
    }

//region 以下是选择铃声的代码

    TextView txtRingUrl;

    /**
     * Request code that toChoose1 passes when it opens the system ringtone picker.
     */
    private static final int CHOOSE_RING = 1;

    /**
     * 系统选择完提示铃声之后的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        {
            try {
                // If data is null, or the picker returned no URI (for example when silent is
                // chosen), the NullPointerException is caught and the stored tone stays as it was.
                AcApp.ringUrl = ((Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI))
                        .toString();
                YcPref.putString("ringUrl", AcApp.ringUrl);
                txtRingUrl.setText(AcApp.ringUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //endregion

    /**
     * 返回按钮
     */
    public void onBackClick(View view) {
        // Back goes through the same unsaved-changes check as the exit button.
        btnSaveClicked(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui);

        llTop = findViewById(R.id.llTop);
        // Touching the top layout dismisses the keyboard; returning false lets the touch still
        // reach the views underneath.
        llTop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                        0);
                return false;
            }
        });

        curColorName = findViewById(R.id.curColorName);
        newColorSetName = findViewById(R.id.newColorSetName);
        // The name field starts with the current scheme, so an immediate save or delete targets
        // that scheme.
        newColorSetName.setText(AcApp.curColorSet);

        llMainBkColor = findViewById(R.id.mainBkColor);
        weekEndText = findViewById(R.id.weekEndText);
        mainBkText = findViewById(R.id.mainBkText);
        llDeepBkColor = findViewById(R.id.deepBkColor);
        deepBkText = findViewById(R.id.deepBkText);
        deepBkText2 = findViewById(R.id.deepBkText2);

        colorPicker = findViewById(R.id.colorPicker);
        // Each change writes the slot, refreshes the named colors and the preview, marks the edit
        // unsaved and enables saving.
        colorPicker.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            public void onColorChanged(int color) {
                AcApp.appColors[0][curColorIndex] = color;
                chgAppColor();
                updateUiDemo();
                hasColorChanged = true;
                findViewById(R.id.btnSaveColorSet).setEnabled(true);
            }
        });

        txtRingUrl = findViewById(R.id.txtRingUrl);
        txtRingUrl.setText(AcApp.ringUrl);

        barFontSize = findViewById(R.id.barFontSize);
        // Maps the font scale to a seek bar step of 0.1 starting at 0.8: progress = round((scale -
        // 0.8) / 0.1), so 0.8 gives 0, 1.0 gives 2 and 1.3 gives 5. The scale is rebuilt as 0.8 +
        // progress * 0.1.
        barFontSize.setProgress((int)Math.round((AcApp.getFontScale() - 0.8) / 0.1));
        barFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // 滑动结束后触发的事件
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Once one release has started a restart, later stop events on this instance are
                // ignored, so only one new copy of the screen is launched.
                if (isSwapping) {
                    return;
                }

                isSwapping = true;
                AcApp.setAppFontSize(getApplicationContext(), (float) (0.8 + barFontSize.getProgress() * 0.1));
                // The new font size is applied, then this screen starts a fresh copy of itself
                // with no transition animation and finishes, so the layout is rebuilt under the
                // new setting.
                startActivity(new Intent(UiActivity.this, UiActivity.class));
                overridePendingTransition(0, 0);
                finish();
            }

            // 滑动条滑动时的事件处理
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isUser) {}

            // 滑动条开始滑动的事件
            public void onStartTrackingTouch(SeekBar seekBar) {}
        });

        /*
         * 下面是配色方案的代码
         */
        //region 找出当前的选项名称
        ctype = new String[0];
        {
            StringBuilder sqlDistinct = new StringBuilder();

            // Names are joined as ",A,B". The leading comma is stripped before splitting, so a
            // name that itself contains a comma becomes several entries.
            Cursor cursor = AcApp.db.rawQuery("select distinct setname from colorset order by setname",
                    null);
            while (cursor.moveToNext()) {
                sqlDistinct.append(",").append(cursor.getString(0));
            }
            cursor.close();
            // substring(1) drops the comma added before the first name; with no set, ctype stays empty.
            if (sqlDistinct.length() > 0) ctype = sqlDistinct.toString().substring(1).split(",");
        }

        ArrayAdapter<String> adatype =
                new ArrayAdapter<>(this, R.layout.spinner_item, ctype);
        adatype.setDropDownViewResource(R.layout.spinnerdropdown_style);
        tvColorSet = findViewById(R.id.tvColorSet);
        tvColorSet.setAdapter(adatype);
        // Selects the current scheme, falling back to the first entry when its name is not in the
        // list.
        tvColorSet.setSelection(promptIndexOf(ctype, AcApp.curColorSet));
        tvColorSet.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                // A Spinner also reports its initial selection. Opening the screen therefore
                // reloads the current scheme from the database, which discards any appColors edits
                // made elsewhere.
                AcApp.curColorSet = ctype[arg2];
                newColorSetName.setText(AcApp.curColorSet);

                YcPref.putString("curColorSet", AcApp.curColorSet);

                Cursor cursor = AcApp.db.rawQuery("select colorvalue from colorset " +
                        "where setname = ? order by colorname", new String[] { AcApp.curColorSet });
                // Rows fill slots 0, 1, 2 and so on in colorname order. A scheme with fewer rows
                // than slots leaves the higher slots holding their previous values.
                for (int i = 0; cursor.moveToNext(); ++i) {
                    AcApp.appColors[0][i] = cursor.getInt(0);
                }
                cursor.close();

                chgAppColor();
                updateUiDemo();
                // Selecting a scheme drops unsaved picker edits, so the save button is disabled
                // again.
                hasColorChanged = false;
                findViewById(R.id.btnSaveColorSet).setEnabled(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        //endregion
        findViewById(R.id.llColorSetPad).setVisibility(View.GONE);

    	findViewById(R.id.split1).setBackgroundColor(AcApp.deepBkColor);
    	findViewById(R.id.split2).setBackgroundColor(AcApp.deepBkColor);

    }

    @Override
    protected void onDestroy() {
        // The screen is removed from ExitApp's list and the player is released here. LeakUtil runs
        // after super.onDestroy.
        ExitApp.getInstance().deleteActivity(this);
        /* 释放主屏幕视图 */
        ViewUtils.get().gcViews(getWindow().getDecorView());
        if (mMediaPlayer != null) mMediaPlayer.release();
        super.onDestroy();
        //修复输入法导致的内存泄漏（复位）
        LeakUtil.fixInputMethodManagerLeak(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Repaints the screen frame with the current colors each time the screen becomes visible,
        // including after a font-size restart.
        findViewById(R.id.rl_tool).setBackgroundColor(AcApp.deepBkColor);

        findViewById(R.id.topUi).setBackgroundColor(AcApp.mainBkColor);

        txtRingUrl.setTextColor(AcApp.mainBkTextColor);
        txtRingUrl.setBackgroundColor(AcApp.mainBkColor);
        ((TextView) findViewById(R.id.uiTitle)).setTextColor(AcApp.deepBkTextColor);
        ((TextView) findViewById(R.id.lb01)).setTextColor(AcApp.mainBkTextColor);
        ((TextView) findViewById(R.id.lb02)).setTextColor(AcApp.mainBkTextColor);
        ((TextView) findViewById(R.id.lb03)).setTextColor(AcApp.mainBkTextColor);
        ((TextView) findViewById(R.id.lb04)).setTextColor(AcApp.mainBkTextColor);
        ((TextView) findViewById(R.id.txtRingUrl)).setHintTextColor(AcApp.mainBkTextColor);

        ((TextView) findViewById(R.id.lbSetName)).setTextColor(AcApp.mainBkTextColor);
        ((EditText) findViewById(R.id.newColorSetName)).setTextColor(AcApp.deepBkTextColor);
        curColorName.setTextColor(AcApp.mainBkTextColor);
    }

    public void setColorIndexByTag(View v) {
        // The tapped view's tag must hold a slot number. The picker jumps to that slot's current
        // color before its label is shown.
        curColorIndex = Integer.valueOf(v.getTag().toString());

        colorPicker.setColor(AcApp.appColors[0][curColorIndex]);

        switch(curColorIndex) {
            case 0:
                curColorName.setText("当前颜色部件名称：主背景色");
                break;
            case 1:
                curColorName.setText("当前颜色部件名称：主字色");
                break;
            case 2:
                curColorName.setText("当前颜色部件名称：深背景色");
                break;
            case 3:
                curColorName.setText("当前颜色部件名称：文字色");
                break;
            case 4:
                curColorName.setText("当前颜色部件名称：周末色");
                break;
            case 5:
                curColorName.setText("当前颜色部件名称：副字色");
                break;
            default:
                // A number outside 0 to 5 gets no label, only a prompt to tap a part's text.
                Toast.makeText(getApplicationContext(), "请点击部件文字", Toast.LENGTH_LONG)
                        .show();
        }
    }

    /**
     * 系统选择铃声设置
     */
    public void toChoose(View v) {
        // Text in txtRingUrl, which starts as AcApp.ringUrl, takes precedence. The stored ringUrl
        // is used only when getText returns null.
        Uri uri = AcApp.ringUrl == null ? null : Uri.parse(AcApp.ringUrl);

        uri = txtRingUrl.getText() == null ? uri : Uri.parse(
                (String) txtRingUrl.getText());
        lib.ringtonepicker.core.RingtonePickerDialog.Builder builder = new lib.ringtonepicker.core.RingtonePickerDialog.Builder(this,getSupportFragmentManager());
// 设置铃声选择界面标题
        builder.setTitle("选择提醒铃声");
// 设置默认选中的铃声，如果没有，传null
        builder.setCurrentRingtoneUri(uri);
        builder.displayDefaultRingtone(true);
        builder.displaySilentRingtone(true);
// 确认按钮文字
        builder.setPositiveButtonText("确定");
// 取消按钮文字
        builder.setCancelButtonText("取消");
        builder.setPlaySampleWhileSelection(true);
// 设置铃声选中选择回调监听，选中铃声uri后保存起来，下一次闹铃响时使用这个铃声
        builder.setListener(new lib.ringtonepicker.core.RingtonePickerListener() {
            @Override
            public void onRingtoneSelected(String type, Uri uri) {
                AcApp.ringUrl = uri.toString();
                YcPref.putString("ringUrl", AcApp.ringUrl);
                txtRingUrl.setText(AcApp.ringUrl);
            }
        });
        // The dialog offers music plus the notification, ringtone and alarm sound types.
        builder.addRingtoneType(lib.ringtonepicker.core.RingtonePickerDialog.TYPE_MUSIC);
        // 加入通知铃声类型
        builder.addRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
        // 加入来电铃声类型
        builder.addRingtoneType(RingtoneManager.TYPE_RINGTONE);
        // 加入闹铃铃声类型
        builder.addRingtoneType(RingtoneManager.TYPE_ALARM);
        builder.show();
        }

    SeekBar barFontSize;
    /**
     * Never reset on this instance, because the instance finishes right after setting it.
     */
    private boolean isSwapping = false;

    /**
     * 换铃声
     */
    public void toChoose1(View v) {
        //选择铃声页面
        Intent intent;
        // The result comes back through onActivityResult with request code CHOOSE_RING.
        intent = new Intent( RingtoneManager.ACTION_RINGTONE_PICKER );
        //设置铃声挑选页面中的铃声类型,此处表示选择通知铃声
        intent.putExtra( RingtoneManager.EXTRA_RINGTONE_TYPE , RingtoneManager.TYPE_NOTIFICATION );
        //设置挑选页面的操作标题
        intent.putExtra( RingtoneManager.EXTRA_RINGTONE_TITLE , "设置通知铃声" );
        // An existing tone is preselected only when one is stored.
        if (AcApp.ringUrl != null)
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(AcApp.ringUrl));
        //  跳转至系统铃声选择界面并获取选中的铃声链接
        startActivityForResult( intent, CHOOSE_RING );
    }

    /**
     * 媒体播放器
     */
    private MediaPlayer mMediaPlayer;

    /**
     * 播放设置的铃声
     */
    public void toPlay(View v) {

        // Any earlier player is stopped and released first so two tones never play at once.
        if (mMediaPlayer != null) {
            //重置
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        // With no tone stored, the device's default ringtone is previewed instead.
        if (AcApp.ringUrl == null) {
            //未设置铃声时播放系统默认铃声
            Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
            // With no default ringtone set there is nothing to play; create would throw on a null URI.
            mMediaPlayer = ringtone == null ? null : MediaPlayer.create(this, ringtone);
        } else {
            mMediaPlayer = MediaPlayer.create(
                    this,
                    Uri.parse(AcApp.ringUrl));
        }
        // MediaPlayer.create returns null when the URI cannot be opened, so a missing or invalid
        // tone shows a prompt and nothing plays.
        if (mMediaPlayer == null) {
            Toast.makeText(this, "该铃声不存在，请重新选择", Toast.LENGTH_LONG).show();
            return;
        }

        //设置是否循环，布尔值 false不循环
        mMediaPlayer.setLooping(false);
        //预加载音频
        try {
            mMediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //开始播放
                mMediaPlayer.start();
            }
        });
    }

//region 下面是导出全部方案的代码
    public void write(String strOut) {
        try {
            // Exports to YcBackup/AppColorSet.txt under external storage as UTF-8, replacing any
            // earlier export. The toast appears only after a successful write; an IOException is
            // printed and no toast is shown.
            File directory = new File(Environment.getExternalStorageDirectory(), "YcBackup");
            if (!directory.exists())
                directory.mkdirs();

            File file = new File(directory, "AppColorSet.txt");
            if (file.exists()) {
                file.delete();
            }

            file.createNewFile();

            FileOutputStream outStream = new FileOutputStream(file);
            try {
                OutputStreamWriter writer = new OutputStreamWriter(outStream, "UTF-8");
                try {
                    writer.write(strOut);
                } finally {
                    writer.close();
                }
            } finally {
                outStream.close();
            }

            Toast.makeText(this, "导出在/YcBackup目录", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
//endregion
}
