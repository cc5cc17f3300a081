/*
 * Names the three shapes a stroke can take where two segments meet.
 */
package com.tf.thinkdroid.show.text;

/** The corner of a stroked line (Paint.Join). */
public enum StrokeJoin {
    MITER, ROUND, BEVEL
}
