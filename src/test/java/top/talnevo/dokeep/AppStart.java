/*
 * Launches the app through its launcher intent after TestApp.prepareDevice sets up the device,
 * then lets the main looper run its pending tasks and lays out the decor view. It then walks the
 * view tree to print each visible text, and draws the tree into a 1080 by 1920 bitmap saved as
 * target/main-screen.png under the working directory. It asserts nothing: its output is standard
 * out and that one file.
 */
package top.talnevo.dokeep;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): launches the app under Robolectric, its host here, through the
 * manifest's launcher activity and AcApp, prints the visible texts of the main screen and saves a
 * PNG of it. Not a test: the test command does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        android.app.Application app = TestApp.prepareDevice();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the looper is idled.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Runs the tasks the activity posted while starting, so the texts read below reflect them.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        TestApp.layOut(root);
        System.out.println("== " + app.getClass().getSimpleName() + " / " + cls.getSimpleName() + " visible texts:");
        printTexts(root);
        // The bitmap size is fixed and does not follow the laid-out size of root; anything drawn
        // outside it is clipped by the canvas.
        Bitmap bmp = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File(System.getProperty("user.dir"), "target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View v) {
        // A hidden or gone view ends the walk for its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Text wins over hint: an empty text with hint "key" prints as [key], and an empty
            // text with no hint gives an empty string.
            String s = t.getText().length() > 0 ? t.getText().toString() : (t.getHint() == null ? "" : "[" + t.getHint() + "]");
            // Whitespace-only strings are skipped, and newlines become spaces so each text stays
            // on one output line.
            if (!s.trim().isEmpty()) System.out.println("  " + s.replace('\n', ' '));
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
    }
}
