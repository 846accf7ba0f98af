// A small replacement of the picture selector library's entry class, written for this project, with the members its callers use.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.w.b_2;

import java.util.List;

/** Entry point: h_2.a(activity).a(mimeType) gives the selector; h_2.a(resultIntent) the chosen media. */
public class h_2 {
    private final Activity activity;

    private h_2(Activity activity) {
        this.activity = activity;
    }

    public static h_2 a(Activity activity) {
        return new h_2(activity);
    }

    public g_2 a(String mimeType) {
        return new g_2(activity, mimeType);
    }

    /** The media PictureSelectorActivity stored for the result just delivered. */
    public static List<b_2> a(Intent data) {
        return com.luck.picture.lib.z.a.c().b();
    }
}
