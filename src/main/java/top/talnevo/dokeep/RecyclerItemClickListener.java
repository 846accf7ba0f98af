/*
 * Turns touches on a RecyclerView into item callbacks. A GestureDetector sees each intercepted
 * event: a single tap reports onItemClick, and a double tap reports onItemDblClick. Each callback
 * gets the child under the finger and its layout position. onLongPress does nothing, so
 * onItemLongClick is never called from here.
 */
package top.talnevo.dokeep;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector mGestureDetector;
    private OnItemClickListener mListener;
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
        public void onItemLongClick(View view, int position);
        public void onItemDblClick(View view, int position);
    }
    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // Returning true makes the detector report the tap's up event as handled, which is
            // what lets onInterceptTouchEvent fire onItemClick.
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
            public void onLongPress(MotionEvent e) {
            }
            public boolean onDoubleTap(MotionEvent e) {
                View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (view != null && mListener != null) {
                    mListener.onItemDblClick(view, recyclerView.getChildLayoutPosition(view));
                }
                return super.onDoubleTap(e);
            }
        });
    }
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        // Touches outside any child, or with no listener, are ignored.
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, rv.getChildLayoutPosition(childView));
        }
        // Never intercepts, so scrolling and the children's own touch handling keep working.
        return false;
    }
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {}
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

}
