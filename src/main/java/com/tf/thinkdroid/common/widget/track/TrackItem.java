/*
 * Mutable data holder with public fields and no logic; rect starts null, angle 0 and the flags
 * false.
 */
package com.tf.thinkdroid.common.widget.track;

import android.graphics.RectF;

/**
 * One tracked shape: its bounds, rotation (degrees), whether it is a line (and its flips), and
 * whether it can be rotated.
 */
public class TrackItem {
    public RectF rect;
    public float angle;
    public boolean line;
    public boolean flipH;
    public boolean flipV;
    public boolean rotatable;
}
