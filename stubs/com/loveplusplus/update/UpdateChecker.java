// A small replacement of the update checker library's checker, written for this project, with the members its callers use.
package com.loveplusplus.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.pm.PackageInfoCompat;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update address for a small JSON {"versionCode":n,"versionName":"..","url":".."} and
 * compares it with the installed version. The address is the "update_url" entry of the app's
 * default SharedPreferences, else the system property "update.url", else a localhost address.
 */
public class UpdateChecker {
    public static final String PREF_KEY = "update_url";
    static final String DEFAULT_URL = "http://localhost/update.json";

    /**
     * @param dialog     tell of a newer version in an AlertDialog (needs an Activity) instead of a Toast
     * @param showResult also tell when there is nothing newer or the check failed
     */
    public static void check(Context context, boolean dialog, boolean showResult) {
        String address = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getString(PREF_KEY, System.getProperty("update.url", DEFAULT_URL));
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(address).openConnection();
                con.setConnectTimeout(10000);
                con.setReadTimeout(10000);
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                try (InputStream in = con.getInputStream()) {
                    byte[] b = new byte[4096];
                    for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                } finally {
                    con.disconnect();
                }
                JSONObject json = new JSONObject(buf.toString("UTF-8"));
                long newest = json.getLong("versionCode");
                long installed = PackageInfoCompat.getLongVersionCode(AppUtils.info(context));
                String name = json.optString("versionName", String.valueOf(newest));
                String url = json.optString("url", "");
                main.post(() -> {
                    if (newest > installed) tell(context, dialog, name, url);
                    else if (showResult) Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
                });
            } catch (Exception e) {
                if (showResult)
                    main.post(() -> Toast.makeText(context, "检查更新失败: " + e.getMessage(), Toast.LENGTH_SHORT).show());
            }
        }).start();
    }

    private static void tell(Context context, boolean dialog, String name, String url) {
        String msg = "发现新版本 " + name;
        if (!dialog || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(msg).setNegativeButton(android.R.string.cancel, null);
        if (!url.isEmpty())
            b.setPositiveButton("下载", (d, w) -> context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        b.show();
    }
}
