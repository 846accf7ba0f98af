package top.talnevo.dokeep.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * In a full-screen or translucent-status activity, adjustResize does not shrink the layout when
 * the soft keyboard opens (Android issue 5497). This resizes the content view to the visible part
 * of the window on every layout change.
 */
public class AndroidBug5497Workaround {
    private final View content;
    private int lastVisibleHeight;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        ViewGroup frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    private void resize() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        int height = visible.bottom - location[1];
        if (height == lastVisibleHeight)
            return;
        lastVisibleHeight = height;
        int rootHeight = content.getRootView().getHeight();
        // More than a quarter of the window hidden means the keyboard is up.
        content.getLayoutParams().height = rootHeight - visible.bottom > rootHeight / 4
                ? height : ViewGroup.LayoutParams.MATCH_PARENT;
        content.requestLayout();
    }
}
