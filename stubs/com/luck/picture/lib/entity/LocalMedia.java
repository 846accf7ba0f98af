// A small replacement of the picture selector library's local media item, written for this project, with the members its callers use.
package com.luck.picture.lib.entity;

/**
 * One chosen image, held as a local file path. This picker neither crops nor compresses, so isCut()
 * and isCompressed() are false, and getCutPath() and getCompressPath() give the file itself.
 */
public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() { return path; }
    public boolean isCut() { return false; }
    public String getCutPath() { return path; }
    public boolean isCompressed() { return false; }
    public String getCompressPath() { return path; }
}
