package top.talnevo.dokeep.util;

import android.os.Build;

/**
 * Facts about the device, sent along with the grant and update requests.
 */
public class SysUtil {
    /** Android version, e.g. "10". */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Model name, e.g. "Pixel 4". */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /** Brand, e.g. "google". */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
