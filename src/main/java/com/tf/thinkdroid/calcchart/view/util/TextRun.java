/*
 * A piece of text in one cell font, holding its own Paint copy and a zoom factor. setZoom applies
 * the font style at that zoom and caches width, height and extra from the paint, so these fields
 * are only current after it runs. Construction and obtain both check arguments and then call
 * setZoom. A static pool of up to 50 runs backs obtain and recycle. suffix and slice return this
 * same object when the range is the whole text, and a pooled run otherwise.
 */
package com.tf.thinkdroid.calcchart.view.util;

import android.graphics.Paint;

import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.thinkdroid.drawing.view.ShapePaints;

import java.util.ArrayList;

public final class TextRun implements CharSequence {

    public FontDescriptor cellFont;

    String text;

    float width;

    float height;

    /**
     * Extra room for outline or shadow effects: half the ascent for an outline, one line height
     * for a shadow, and 0 otherwise; outline is checked first.
     */
    float extra;

    private Paint.FontMetrics metrics = new Paint.FontMetrics();

    public Paint paint;

    float zoom;

    /**
     * One measurer is shared by all runs, and setZoom points it at the run's paint before each
     * measurement.
     */
    private static TextWidthMeasurer sMeasurer = new TextWidthMeasurer();




    public TextRun(Paint baseFont, String content, FontDescriptor cellFont, float zoomFactor) {
        validate(baseFont, content, cellFont, zoomFactor);

        text = content;
        this.cellFont = cellFont;

        // The run gets its own Paint filled from baseFont, so the styling that setZoom applies
        // does not alter the caller's paint.
        paint = ShapePaints.createDefaultPaint();
        paint.set(baseFont);

        setZoom(zoomFactor);
    }



    /**
     * Each non-null check throws IllegalArgumentException, and a zoom of zero or less is rejected.
     */
    private static void validate(Paint baseFont, String content, FontDescriptor cellFont, float zoomFactor) {
        if (baseFont == null) {
            throw new IllegalArgumentException("baseFont is null");
        }
        if (content == null) {
            throw new IllegalArgumentException("content is null");
        }
        if (cellFont == null) {
            throw new IllegalArgumentException("cellFont is null");
        }
        if (zoomFactor <= 0) {
            throw new IllegalArgumentException("invalid zoomFactor: " + zoomFactor);
        }
    }



    /**
     * An offset of 0 returns this same object, so the caller then shares it; otherwise the tail
     * becomes a pooled run with the same paint, font and zoom.
     */
    final TextRun suffix(int startCharOffset) {
        if (startCharOffset == 0) {
            return this;
        } else {
            return TextRun.obtain(paint, text.substring(startCharOffset), cellFont, zoom);
        }
    }



    final TextRun slice(int startCharOffset, int endCharOffset) {
        if (startCharOffset == 0 && endCharOffset == text.length()) {
            return this;
        } else {
            return TextRun.obtain(paint, text.substring(startCharOffset, endCharOffset), cellFont,
                    zoom);
        }
    }



    /**
     * Unlike slice, a partial range gets a copied paint and a clone of the cell font.
     */
    @Override
    public final CharSequence subSequence(int start, int end) {
        if (start == 0 && end == text.length()) {
            return this;
        }

        Paint basePaint = ShapePaints.createDefaultPaint();
        basePaint.set(paint);

        FontDescriptor rfont = (FontDescriptor) cellFont.clone();

        return TextRun.obtain(basePaint, text.substring(start, end), rfont, zoom);
    }



    @Override
    public final char charAt(int index) {
        return text.charAt(index);
    }



    @Override
    public final int length() {
        return text.length();
    }



    @Override
    public final String toString() {
        return text;
    }



    public final void setZoom(float zoomFactor) {
        zoom = zoomFactor;

        Paint p = paint;
        PaintUtils.applyTextStyle(p, cellFont, zoomFactor);

        TextWidthMeasurer measurer = sMeasurer;
        measurer.setPaint(p);
        width = measurer.measure(text);

        Paint.FontMetrics m = metrics;
        p.getFontMetrics(metrics);
        // Android reports ascent as negative, so ascent -10, descent 3 and leading 1 give a height
        // of 14.
        height = m.leading + m.descent - m.ascent;

        if (cellFont.isOutline()) {
            extra = PaintUtils.getHalfAscent(m);
        } else if (cellFont.isShadow()) {
            extra = PaintUtils.getLineHeight(m);
        } else {
            extra = 0;
        }
    }



    public static TextRun obtain(Paint baseFont, String content, FontDescriptor cellFont,
            float zoomFactor) {
        // The pooled run is overwritten with the new text and font, its paint takes baseFont's
        // attributes, and setZoom remeasures it.
        if (!pool.isEmpty()) {
            TextRun run = pool.remove(pool.size() - 1);
            validate(baseFont, content, cellFont, zoomFactor);

            run.text = content;
            run.cellFont = cellFont;
            run.paint.set(baseFont);
            run.setZoom(zoomFactor);
            return run;
        } else {
            return new TextRun(baseFont, content, cellFont, zoomFactor);
        }
    }



    public static void recycle(TextRun run) {
        // At most 50 runs are kept; any further run is not added.
        if (pool.size() < 50) {
            pool.add(run);
        }
    }



    private static ArrayList<TextRun> pool = new ArrayList<TextRun>();

}
