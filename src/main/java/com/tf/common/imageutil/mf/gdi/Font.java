/*
 * Wraps GdiFont with an Android Typeface looked up by face name at construction. draw puts the
 * typeface and height on the target's Paint and keeps that Paint. After that, line spacing and
 * pixel height read the text size of the last Paint drawn with; before any draw they read this
 * font's own new Paint.
 */
package com.tf.common.imageutil.mf.gdi;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

/**
 * GDI Font
 *
 */
public final class Font extends GdiFont {
    /** the Paint for the Font */
    Paint paint = new Paint();
    /** the Typeface for the Font */
    Typeface typeface;

    /**
     * Constructor
     */
    public Font(int height, int orientation, int escapement, int weight,
            boolean italic, boolean underline, boolean strikeout, int charset,
            byte pitchAndFamily, String faceName) {
        super(height, orientation, escapement, weight, italic, underline,
                strikeout, charset, pitchAndFamily, faceName);
        typeface = com.tf.thinkdroid.common.text.TypefaceFactory.getTypeface(faceName);
        if (com.tf.base.DebugConfig.isDebugEnabled()) {
            Log.d("AndroidDC",  "fontName : " + faceName);
        }
    }

    /**
     * draw
     */
    @Override
    public final void draw(DrawTarget target, GdiContext context) {
        Paint textPaint = (Paint)target.handle;
        // Because the target's Paint replaces the field, later changes other objects make to the
        // same Paint also change what getLineSpacing and getPixelHeight return.
        paint = textPaint;
        paint.setTypeface(typeface);
        // The height is used directly as the text size.
        paint.setTextSize(height);
        context.setFont(this);
    }

    /**
     * getLineSpacing() - returns the lineSpacing.
     */
    @Override
    public final int getLineSpacing() {
        // Example: a text size of 28 gives 28/14 = 2, plus 1 = 3.
        return (int)(paint.getTextSize() / 14.0F) + 1;
    }

    /**
     * getPixelHeight() - return current pixel height of font.
     *
     * @return  the current pixel height
     */
    @Override
    protected final int getPixelHeight() {
        return (int)paint.getTextSize();
    }

    /**
     * clone
     */
    @Override
    public final Object clone() {
        // The clone looks up its typeface again and starts with its own new Paint, so its size
        // readings come from that Paint until it is drawn.
        return new Font(height, orientation, escapement, (int)weight,
                italic, underline, strikeout, charset, pitchAndFamily, faceName);
    }
}
