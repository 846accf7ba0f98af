// A small replacement of the picture selector library's selection options, written for this project, with the members its callers use.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

/**
 * Selection options. The picking is done by the system's chooser (one image), so the options of a
 * full picker screen (theme, counts, columns, camera, crop, compress, gif, zoom, sound, paths) have
 * nothing to drive and are accepted as they come; forResult(int) starts the selection.
 */
public class PictureSelectionModel {
    static final String KEY_MIME = "picture_mime_type";
    private final Activity activity;
    private final String mimeType;

    PictureSelectionModel(Activity activity, String mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    /** Opens the chooser; the result comes back to the activity under this request code. */
    public void forResult(int requestCode) {
        activity.startActivityForResult(new Intent(activity, PictureSelectorActivity.class).putExtra(KEY_MIME, mimeType), requestCode);
    }

    public PictureSelectionModel theme(int themeId) { return this; }
    public PictureSelectionModel b(int value) { return this; }
    public PictureSelectionModel c(int value) { return this; }
    public PictureSelectionModel d(int value) { return this; }
    public PictureSelectionModel a(float value) { return this; }
    public PictureSelectionModel a(String value) { return this; }
    public PictureSelectionModel a(boolean value) { return this; }
    public PictureSelectionModel b(boolean value) { return this; }
    public PictureSelectionModel c(boolean value) { return this; }
    public PictureSelectionModel d(boolean value) { return this; }
    public PictureSelectionModel e(boolean value) { return this; }
    public PictureSelectionModel f(boolean value) { return this; }
    public PictureSelectionModel g(boolean value) { return this; }
    public PictureSelectionModel h(boolean value) { return this; }
    public PictureSelectionModel i(boolean value) { return this; }
    public PictureSelectionModel j(boolean value) { return this; }
    public PictureSelectionModel k(boolean value) { return this; }
    public PictureSelectionModel l(boolean value) { return this; }
    public PictureSelectionModel m(boolean value) { return this; }
    public PictureSelectionModel n(boolean value) { return this; }
    public PictureSelectionModel o(boolean value) { return this; }
    public PictureSelectionModel p(boolean value) { return this; }
    public PictureSelectionModel q(boolean value) { return this; }
    public PictureSelectionModel r(boolean value) { return this; }
}
