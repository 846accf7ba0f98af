// A small replacement of the picture selector library's local media item, written for this project, with the members its callers use.
package com.luck.picture.lib.w;

/**
 * One chosen image, held as a local file path. This picker neither crops nor compresses, so j()
 * (cropped) and k() (compressed) are false, and b() and a() give the file itself.
 */
public class b_2 {
    private final String path;

    public b_2(String path) {
        this.path = path;
    }

    public String f() { return path; }
    public boolean j() { return false; }
    public String b() { return path; }
    public boolean k() { return false; }
    public String a() { return path; }
}
