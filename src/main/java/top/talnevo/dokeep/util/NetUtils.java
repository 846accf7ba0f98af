package top.talnevo.dokeep.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.URL;

public class NetUtils {
    /** How long getDomainAddress waits for the name lookup. */
    private static final long LOOKUP_TIMEOUT_MS = 3000;

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Returns the IP address of the url's host, or null when the host does not resolve. The
     * lookup runs on its own thread, since Android forbids network access on the main thread.
     */
    public static String getDomainAddress(final String url) {
        final String[] address = new String[1];
        Thread lookup = new Thread(() -> {
            try {
                address[0] = InetAddress.getByName(new URL(url).getHost()).getHostAddress();
            } catch (Exception e) {
                // Unresolved: the address stays null.
            }
        });
        lookup.start();
        try {
            lookup.join(LOOKUP_TIMEOUT_MS);
        } catch (InterruptedException e) {
            return null;
        }
        return address[0];
    }
}
