package com.brivilix.uiperformance.core.metrics;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inspector.WindowInspector;

import com.brivilix.uiperformance.core.view.MetricDisplay;

import java.util.List;

/**
 * Counts the views and the depth of the view tree of the top application window (the overlay's
 * own window is not one). Needs API 29 for the list of windows.
 */
public class LayoutMetric extends BaseMetric {

    /** Deeper trees or more views than these are shown as not normal. */
    private static final int MAX_NORMAL_DEPTH = 10;
    private static final int MAX_NORMAL_VIEWS = 300;
    private MetricDisplay view;
    private Handler handler = new Handler(Looper.getMainLooper());
    private int viewCount;

    public LayoutMetric(MetricDisplay view) {
        super(view);
        this.view = view;
    }

    @Override
    public void sample() {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return;
        // The view tree is read on the main thread, which owns it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                View root = topAppWindow(WindowInspector.getGlobalWindowViews());
                if (root == null) return;
                viewCount = 0;
                int depth = depth(root);
                view.show("VIEWS", String.valueOf(viewCount), viewCount <= MAX_NORMAL_VIEWS);
                view.show("DEPTH", String.valueOf(depth), depth <= MAX_NORMAL_DEPTH);
            }
        });
    }

    private static View topAppWindow(List<View> roots) {
        View top = null;
        for (View root : roots) {
            if (root.getVisibility() == View.VISIBLE && root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                int type = ((WindowManager.LayoutParams) root.getLayoutParams()).type;
                if (type >= WindowManager.LayoutParams.FIRST_APPLICATION_WINDOW
                        && type <= WindowManager.LayoutParams.LAST_APPLICATION_WINDOW)
                    top = root;
            }
        }
        return top;
    }

    /** Levels of the tree under v, counting v as 1; adds every view visited to viewCount. */
    private int depth(View v) {
        viewCount++;
        int max = 0;
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++)
                max = Math.max(max, depth(group.getChildAt(i)));
        }
        return max + 1;
    }
}
