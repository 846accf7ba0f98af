// A small replacement of the doodle library's DoodleActivity, written for this project, with the members its callers use.
package cn.hzw.doodle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A drawing screen: the finger draws on a white page, "清除" clears it, "保存" writes a PNG into the
 * app's pictures folder and finishes with RESULT_OK and the file path under KEY_IMAGE_PATH.
 */
public class DoodleActivity extends Activity {
    public static final String KEY_PARAMS = "key_doodle_params";
    public static final String KEY_IMAGE_PATH = "key_image_path";

    private DrawView drawView;

    public static void startActivityForResult(Activity activity, DoodleParams params, int requestCode) {
        activity.startActivityForResult(new Intent(activity, DoodleActivity.class).putExtra(KEY_PARAMS, params), requestCode);
    }

    /**
     * This stub always starts from a blank white page sized to the view, while the library's
     * DoodleActivity doodles over the picture whose path its params carry; the stub's params have
     * no field for it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DoodleParams params = (DoodleParams) getIntent().getSerializableExtra(KEY_PARAMS);
        if (params == null) params = new DoodleParams();
        drawView = new DrawView(this, params.mPaintUnitSize * getResources().getDisplayMetrics().density, params.mPaintColor);
        LinearLayout bar = new LinearLayout(this);
        Button clear = new Button(this);
        clear.setText("清除");
        clear.setOnClickListener(v -> drawView.clear());
        Button save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(v -> save());
        bar.addView(clear, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(save, new LinearLayout.LayoutParams(0, -2, 1));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(-1, -2));
        root.addView(drawView, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
    }

    private void save() {
        if (drawView.bitmap == null) return;
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "doodle_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            drawView.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(KEY_IMAGE_PATH, file.getAbsolutePath()));
        finish();
    }

    static class DrawView extends View {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Path path = new Path();
        Bitmap bitmap;
        Canvas canvas;

        DrawView(Context context, float width, int color) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(width);
            paint.setColor(color);
        }

        void clear() {
            if (canvas != null) canvas.drawColor(Color.WHITE);
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (w == 0 || h == 0) return;
            Bitmap old = bitmap;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            if (old != null) canvas.drawBitmap(old, 0, 0, null);
        }

        @Override
        protected void onDraw(Canvas c) {
            if (bitmap != null) c.drawBitmap(bitmap, 0, 0, null);
            c.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(e.getX(), e.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(e.getX(), e.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    path.lineTo(e.getX(), e.getY());
                    if (canvas != null) canvas.drawPath(path, paint);
                    path.reset();
                    break;
            }
            invalidate();
            return true;
        }
    }
}
