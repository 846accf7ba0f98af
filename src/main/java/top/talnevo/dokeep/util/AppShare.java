package top.talnevo.dokeep.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares a note, as text or as a picture, through the system share sheet (WeChat among others).
 */
public class AppShare {
    public static final int TEXT = 0;
    public static final int DRAWABLE = 1;
    private final Context context;

    public AppShare(Context context) {
        this.context = context;
    }

    /**
     * With DRAWABLE the bitmap is saved to DoKeep/share.png and shared as an image stream; with
     * TEXT, or when there is no bitmap, the text is shared.
     */
    public void shareWeChatFriend(String title, String text, int type, Bitmap bitmap) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        if (type == DRAWABLE && bitmap != null) {
            File file = new File(Environment.getExternalStorageDirectory(), "DoKeep/share.png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Log.e("AppShare", e.toString());
                return;
            }
            // Lets a file:// uri leave the app on Android 7 and later.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text == null ? title : text);
        }
        context.startActivity(Intent.createChooser(intent, title));
    }
}
