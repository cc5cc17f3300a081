/*
 * Derives a border and background colour pair from the integer index alone, with no table, so any
 * index yields a colour. Both colours share one hue and differ only in saturation and brightness.
 */
package com.tf.thinkdroid.show.comment;

import android.graphics.Color;

/**
 * The colours a comment is drawn in, by its author's colour index (the index the file gives each
 * comment author): every index gets its own hue, spread by the golden angle so that neighbouring
 * indices differ well; the border is the strong tone of that hue, the background a pale one.
 */
public final class ShowCommentStyle {

    public final int borderColor;
    public final int backgroundColor;

    private ShowCommentStyle(int borderColor, int backgroundColor) {
        this.borderColor = borderColor;
        this.backgroundColor = backgroundColor;
    }

    public static ShowCommentStyle getStyle(int colorIndex) {
        // Index 1 gives hue 137.508 and index 2 gives 275.016. Index 3 gives 412.524 % 360 =
        // 52.524. Math.abs makes -1 give the same colours as 1.
        float hue = (Math.abs(colorIndex) * 137.508f) % 360f;
        int border = Color.HSVToColor(new float[] {hue, 0.8f, 0.8f});
        int background = Color.HSVToColor(new float[] {hue, 0.12f, 1.0f});
        return new ShowCommentStyle(border, background);
    }
}
