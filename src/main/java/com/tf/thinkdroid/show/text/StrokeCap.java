/*
 * Names the three shapes the open ends of a stroke can take.
 */
package com.tf.thinkdroid.show.text;

/** The end of a stroked line (Paint.Cap). */
public enum StrokeCap {
    BUTT, ROUND, SQUARE
}
