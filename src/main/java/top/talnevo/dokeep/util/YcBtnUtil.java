package top.talnevo.dokeep.util;

/**
 * Guards buttons against double taps.
 */
public class YcBtnUtil {
    private static final long MIN_CLICK_INTERVAL_MS = 1000;
    private static long lastClickTime;
    private static int lastButtonId = -1;

    /**
     * True when the same button was tapped less than a second ago; such a tap is ignored and does
     * not restart the interval.
     */
    public static boolean isFastDoubleClick(int buttonId) {
        long now = System.currentTimeMillis();
        if (buttonId == lastButtonId && now - lastClickTime < MIN_CLICK_INTERVAL_MS)
            return true;
        lastClickTime = now;
        lastButtonId = buttonId;
        return false;
    }
}
