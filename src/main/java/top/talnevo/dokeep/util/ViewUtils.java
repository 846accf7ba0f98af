/*
 * Takes down a view tree to free memory, through one lazily created shared instance. gcViews walks
 * the tree depth first, clearing background callbacks, destroying WebViews and emptying each other
 * group after its children are done.
 */
package top.talnevo.dokeep.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;

public class ViewUtils {

    private static ViewUtils instance = null;

    // 单例创建实例
    private ViewUtils() {
    }

    public synchronized static ViewUtils get() {
        if (instance == null) {
            instance = new ViewUtils();
        }
        return instance;
    }

    // 回收并且释放内存
    public void gcViews(View root) {
        if (null == root) {
            return;
        }
        // 需要手动把Drawable的Callback置为空
        if (null != root.getBackground()) {
            // Clearing the callback drops the drawable's reference back to this view.
            root.getBackground().setCallback(null);
        }
        // AdapterView is skipped because it rejects removeAllViews, so its children and plain
        // views that are not groups get only the background step.
        if ((root instanceof ViewGroup) && !(root instanceof AdapterView)) {
            // A WebView is detached from its parent first, then stopped, emptied and paused before
            // destroy, which leaves it unusable.
            if (root instanceof WebView) {
                ViewParent p = root.getParent();
                if (p != null) {
                    ((ViewGroup) p).removeView(root);
                }
                ((WebView) root).stopLoading();
                ((WebView) root).getSettings().setJavaScriptEnabled(false);
                ((WebView) root).clearHistory();
                ((WebView) root).clearCache(true);
                ((WebView) root).loadUrl("about:blank");
                ((WebView) root).removeAllViews();
                ((WebView) root).freeMemory();
                ((WebView) root).pauseTimers();
                // 最后销毁webview
                ((WebView) root).destroy();
            } else {
                // Children are released before they are detached from this group.
                // Backwards, since a WebView child removes itself from this group.
                for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                    gcViews(((ViewGroup) root).getChildAt(i));
                }
                ((ViewGroup) root).removeAllViews();
            }
        }
    }
}
