// A small replacement of the picture selector library's selection options, written for this project, with the members its callers use.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

/**
 * Selection options. The picking is done by the system's chooser (one image), so the options of a
 * full picker screen (theme, counts, columns, camera, crop, compress, gif, zoom, sound, paths) have
 * nothing to drive and are accepted as they come; a(int) starts the selection.
 */
public class g_2 {
    static final String KEY_MIME = "picture_mime_type";
    private final Activity activity;
    private final String mimeType;

    g_2(Activity activity, String mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    /** Opens the chooser; the result comes back to the activity under this request code. */
    public void a(int requestCode) {
        activity.startActivityForResult(new Intent(activity, PictureSelectorActivity.class).putExtra(KEY_MIME, mimeType), requestCode);
    }

    public g_2 e(int themeId) { return this; }
    public g_2 b(int value) { return this; }
    public g_2 c(int value) { return this; }
    public g_2 d(int value) { return this; }
    public g_2 a(float value) { return this; }
    public g_2 a(String value) { return this; }
    public g_2 a(boolean value) { return this; }
    public g_2 b(boolean value) { return this; }
    public g_2 c(boolean value) { return this; }
    public g_2 d(boolean value) { return this; }
    public g_2 e(boolean value) { return this; }
    public g_2 f(boolean value) { return this; }
    public g_2 g(boolean value) { return this; }
    public g_2 h(boolean value) { return this; }
    public g_2 i(boolean value) { return this; }
    public g_2 j(boolean value) { return this; }
    public g_2 k(boolean value) { return this; }
    public g_2 l(boolean value) { return this; }
    public g_2 m(boolean value) { return this; }
    public g_2 n(boolean value) { return this; }
    public g_2 o(boolean value) { return this; }
    public g_2 p(boolean value) { return this; }
    public g_2 q(boolean value) { return this; }
    public g_2 r(boolean value) { return this; }
}
