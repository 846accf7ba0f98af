// A small replacement of the doodle library's parameters class, written for this project, with the members its callers use.
package cn.hzw.doodle;

import android.graphics.Color;

import java.io.Serializable;

/** Parameters of DoodleActivity: mPaintUnitSize is the pen width in dp, mPaintColor the pen colour. */
public class DoodleParams implements Serializable {
    public float mPaintUnitSize = 6;
    public int mPaintColor = Color.RED;
}
