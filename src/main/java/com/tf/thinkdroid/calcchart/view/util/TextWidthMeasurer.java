package com.tf.thinkdroid.calcchart.view.util;

import android.graphics.Paint;

/**
 * Measures long strings in chunks, so no single measureText call covers more text than the chunk
 * size allows.
 */
public final class TextWidthMeasurer {



    private int chunkSize;
    private Paint paint;


    /**
     * Sets the specified Paint for measurement.
     * @param p a Paint object
     */
    public final void setPaint(Paint p) {
        if (p == null) {
            throw new NullPointerException("null parameter");
        }

        int size = 32767;
        // The chunk size is about 32767 divided by twice the width of "W", rounded. For example, a
        // "W" 10px wide gives 32767 / 20 = 1638 chars per chunk.
        int wid = Math.max(1, (int) (p.measureText("W") * 2 + 0.5f));
        // A "W" narrower than 0.25px would round wid down to 0, so wid is kept at least 1.
        chunkSize = size / wid;
        paint = p;
    }



    public final float measure(String text) {
        int len = text.length();
        int chunk = chunkSize;

        Paint p = paint;
        if (len < chunk) {
            return p.measureText(text);
        }

        float sum = 0f;
        int from = 0;
        // Measures count full chunks, then the remainder, which is empty when len is an exact
        // multiple of chunk.
        int count = len / chunk;

        for (int i = 0; i < count; ++i) {
            int to = from + chunk;
            sum += p.measureText(text, from, to);
            from = to;
        }

        return sum + p.measureText(text, from, len);
    }

}
