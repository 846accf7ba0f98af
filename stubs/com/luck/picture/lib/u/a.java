// A small replacement of the picture selector library's media-type constants, written for this project, with the members its callers use.
package com.luck.picture.lib.u;

public final class a {
    /** The MIME type of the images to choose from. */
    public static String a() {
        return "image/*";
    }
}
