/*
 * Floating, draggable window that lists key: value rows. All view work runs on this object's own
 * Looper thread. The first open starts the thread, which builds and adds the window and then
 * creates the handler. Later opens, shows and closes are posted to that handler. A double-tap
 * fades the window to GONE but leaves it attached. close fades it and removes it from the window
 * manager.
 */
package com.brivilix.uiperformance.core.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import top.talnevo.dokeep.R;

public class MonitorView extends Thread implements Overlay, MetricDisplay {

    private WindowManager windowManager;
    private LinearLayout rootLayout;
    /**
     * Null until run has added the window, so show and close must not be called before then.
     */
    private Handler handler;
    /**
     * Written on the overlay thread and read by open on the caller's thread.
     */
    private volatile boolean visible;
    /**
     * One row per key, created on the first show for that key and never removed.
     */
    private HashMap<String, TextView> textViews = new HashMap<>();
    private Context context;
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            hide(false);
            return super.onDoubleTap(e);
        }
    };

    public MonitorView(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.context = context;
    }

    @Override
    public void close() {
        // The fade and removal happen on the overlay thread, where the views were created.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hide(true);
            }
        });
    }

    @Override
    public void run() {
        // Handler's no-argument constructor binds to the current thread's Looper, so prepare must
        // come first. Nothing here quits the loop, so the thread keeps running after close.
        Looper.prepare();
        showOverlay();
        handler = new Handler();
        Looper.loop();
    }

    private void showOverlay() {
        // The layout is built once and reused by later opens.
        if (rootLayout == null) {
            buildLayout(context);
        }
        // The view starts transparent and fades to opaque over 200 ms.
        rootLayout.setAlpha(0.f);
        rootLayout.animate().alpha(1.f).setDuration(200).setListener(null);
        rootLayout.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP | Gravity.END;
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With END gravity, x is measured from the right edge, so the window sits 20 px in from
        // the right and 20 px down from the top.
        layoutParams.x = 20;
        layoutParams.y = 20;
        // close's hide(true) detaches the root, so a later open adds it again with new params.
        windowManager.addView(rootLayout, layoutParams);
        // The drag listener and the window share the same params object, so each drag changes the
        // live layout.
        GestureDetector gestureDetector = new GestureDetector(rootLayout.getContext(), gestureListener);
        rootLayout.setOnTouchListener(new DragTouchListener(layoutParams, windowManager, gestureDetector));
        rootLayout.setHapticFeedbackEnabled(false);
        visible = true;
    }

    @Override
    public void show(final String key, final String value, final boolean normal) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Rows with a null key or value are silently skipped.
                if (key == null || value == null) return;
                String text = key + ": " + value;
                TextView textView = textViews.get(key);
                // New rows are appended to the bottom, so rows stay in first-seen key order.
                if (textView == null) {
                    textView = new TextView(rootLayout.getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(2, 0, 0, 2);
                    textView.setLayoutParams(layoutParams);
                    textView.setTextSize(11.f);
                    rootLayout.addView(textView);
                    textViews.put(key, textView);
                }
                // The colour is set on every update, so a row can switch between the normal and
                // error colours.
                if (normal) {
                    textView.setTextColor(context.getResources().getColor(R.color.monitor_nomal_color));
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.monitor_error_color));
                }
                textView.setText(text);
            }
        });
    }

    @Override
    public void open() {
        // Open is a no-op while the window is showing.
        if (visible) return;
        // A null handler means the thread has not started yet; run then shows the window itself.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showOverlay();
                }
            });
        } else {
            start();
        }
    }

    private void buildLayout(Context context) {
        rootLayout = new LinearLayout(context);
        ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(containerParams);
        rootLayout.setBackgroundResource(R.drawable.monitor_bg);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Fades out over 100 ms, then sets the root GONE. Only when destroy is true is it removed from
     * the window manager. visible is cleared last, so open can show the window again.
     */
    public void hide(final boolean destroy) {
        rootLayout.animate().alpha(0.f).setDuration(100).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rootLayout.setVisibility(View.GONE);
                if (destroy) {
                    windowManager.removeView(rootLayout);
                }
                visible = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Moves the window by the finger's raw screen displacement since ACTION_DOWN.
     */
    private static class DragTouchListener implements View.OnTouchListener {

        private WindowManager windowManager;
        private WindowManager.LayoutParams layoutParams;
        private int startX;
        private int startY;
        private float touchX;
        private float touchY;
        private GestureDetector gestureDetector;

        DragTouchListener(WindowManager.LayoutParams params, WindowManager wm, GestureDetector gd) {
            windowManager = wm;
            layoutParams = params;
            gestureDetector = gd;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every event goes to the detector first, so double-taps are seen alongside drags.
            gestureDetector.onTouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = layoutParams.x;
                    startY = layoutParams.y;
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // x is subtracted because END gravity counts from the right edge. Example:
                    // starting at x = 20, moving the finger 30 px left gives x = 20 - (-30) = 50,
                    // so the window moves left. y is added because TOP gravity counts downward.
                    layoutParams.x = startX - (int) (event.getRawX() - touchX);
                    layoutParams.y = startY + (int) (event.getRawY() - touchY);
                    windowManager.updateViewLayout(v, layoutParams);
                    break;
            }
            return false;
        }
    }
}
