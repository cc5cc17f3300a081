/*
 * Holds a highlight bitmap with its page, bounds and position, all public and set by the page view
 * that owns it.
 */
package com.tf.thinkdroid.pdf.render;

import android.graphics.Bitmap;

/**
 * The highlight a page view lays over the current page's image: a bitmap, the page it belongs to,
 * the page area (bounds) it was made for and its position in that area. No bitmap: nothing is
 * drawn.
 */
public final class Highlighter {
    final PdfPageView view;
    public Bitmap bitmap;
    public int page;
    public XYRect bounds;
    public PagePoint pos;

    public Highlighter(PdfPageView view) {
        this.view = view;
    }
}
