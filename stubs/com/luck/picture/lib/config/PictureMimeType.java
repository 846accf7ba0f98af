// A small replacement of the picture selector library's media-type constants, written for this project, with the members its callers use.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    /** The MIME type of the images to choose from. */
    public static String ofImage() {
        return "image/*";
    }
}
