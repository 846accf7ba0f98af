// A small replacement of the text clock backport library's TextClock, written for this project, with the members its callers use.
package net.imknown.bettertextclockbackportlibrary;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView showing the current time in the 24-hour format set (DateFormat patterns), updated every second while shown. */
public class TextClock extends TextView {
    private CharSequence format24 = "H:mm";
    private final Runnable tick = new Runnable() {
        public void run() {
            long now = System.currentTimeMillis();
            setText(DateFormat.format(format24, now));
            postDelayed(this, 1000 - now % 1000);
        }
    };

    public TextClock(Context context) {
        super(context);
    }

    public TextClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFormat24Hour(CharSequence format) {
        format24 = format;
        setText(DateFormat.format(format24, System.currentTimeMillis()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(tick);
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
