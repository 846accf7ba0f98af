/*
 * Shows a text file whose path arrives in the "FilePath" extra and scrolls to its end. The file is
 * read fully into memory as a string and put into one TextView. After a 300 ms delay, a scroll to
 * the bottom of the ScrollView is posted. btnRefresh repeats the same load and scroll so the view
 * shows the file's current contents.
 */
package top.talnevo.dokeep;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import top.talnevo.dokeep.util.LogUtils;

public class LogActivity extends AppCompatActivity {
    TextView view = null;
    private ScrollView logView;

    /**
     * If opening or closing the file fails, "" is shown instead of the file. Read errors are
     * already handled inside inputStreamToString.
     */
    private String fileToString(String sFile) {
        String sRet;
        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(sFile);
            sRet = inputStreamToString(inputStream);
            inputStream.close();
        } catch (IOException e) {
            sRet = "";
            e.printStackTrace();
        }
        return sRet;
    }

    /**
     * Reads 1024 bytes at a time until read returns -1 or 0. If reading throws before the copy
     * completes, an empty array is returned.
     */
    public static final byte[] inputStreamToByte(InputStream is) {
        byte[] bytesResult = new byte[0];
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer, 0, 1024)) > 0) {
                bos.write(buffer, 0, len);
            }
            bytesResult = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytesResult;
    }

    public static String inputStreamToString(InputStream is) {
        byte[] resultByte = inputStreamToByte(is);
        // Decodes with the platform default charset.
        return new String(resultByte);
    }

    private void loadFileData(String sFile) {
        // A missing or empty path leaves the text view as it is.
        if (sFile == null || "".equals(sFile))
            return;
        // The next alarm string from system settings is written to the app log each time a file is
        // loaded.
        String alarm = Settings.System.getString(getContentResolver(),
                Settings.System.NEXT_ALARM_FORMATTED);
        LogUtils.getInstance().e("load log files. next Alarm: " + alarm);
        String s = fileToString(sFile);
        view.setText(s);
    }

    public static void scroll2Bottom(final ScrollView scroll, final View inner) {
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }
                // With 3000 pixels of content in a 1200-pixel viewport, this scrolls to 1800.
                // Content shorter than the viewport gives a negative offset, which is clamped to
                // 0.
                int offset = inner.getMeasuredHeight() - scroll.getMeasuredHeight();
                if (offset < 0) {
                    System.out.println("定位...");
                    offset = 0;
                }
                scroll.scrollTo(0, offset);
            }
        });
    }

    public void btnRefresh(View view) {
        Intent launchIntent = getIntent();
        String sFile = launchIntent.getStringExtra("FilePath");
        logView = findViewById(R.id.logView);
        // The text is cleared before reloading, so a path that is missing leaves the view empty
        // instead of showing stale content.
        this.view.setText("");
        this.view.invalidate();
        logView.invalidate();
        setTitle(sFile);
        loadFileData(sFile);

        Handler handler = new Handler();
        // The scroll is delayed so that the measured heights it reads belong to the newly set
        // text.
        handler.postDelayed(() -> {
            scroll2Bottom(logView, LogActivity.this.view);
        }, 300);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        view = findViewById(R.id.textView);
        view.setMovementMethod(ScrollingMovementMethod.getInstance());
        view.setTextColor(AcApp.mainBkTextColor);
        Intent launchIntent = getIntent();
        String sFile = launchIntent.getStringExtra("FilePath");
        setTitle(sFile);
        loadFileData(sFile);
        logView = findViewById(R.id.logView);

        findViewById(R.id.llTop).setBackgroundColor(AcApp.mainBkColor);
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            scroll2Bottom(logView, LogActivity.this.view);
        }, 300);
    }
}
