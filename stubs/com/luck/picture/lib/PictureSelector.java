// A small replacement of the picture selector library's entry class, written for this project, with the members its callers use.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.observable.ImagesObservable;

import java.util.List;

/** Entry point: create(activity).openGallery(mimeType) gives the selector; obtainMultipleResult(resultIntent) the chosen media. */
public class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(String mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /** The media PictureSelectorActivity stored for the result just delivered. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        return ImagesObservable.getInstance().readLocalMedias();
    }
}
