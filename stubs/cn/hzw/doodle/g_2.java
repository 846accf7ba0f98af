// A small replacement of the doodle library's parameters class, written for this project, with the members its callers use.
package cn.hzw.doodle;

import android.graphics.Color;

import java.io.Serializable;

/** Parameters of DoodleActivity: i is the pen width in dp, m the pen colour. */
public class g_2 implements Serializable {
    public float i = 6;
    public int m = Color.RED;
}
