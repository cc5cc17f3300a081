/*
 * Carries everything a display list node needs to draw one pass. Callers set the canvas, paint and
 * target bitmap at construction. Before drawing, they call setup or one of its aliases to fix the
 * scale, offset, device area and background. setup also derives the visible page area, so nodes
 * can skip content outside the drawn region. matrix and path are shared scratch objects that nodes
 * reuse, and clearCache resets them between pages.
 */
package com.tf.thinkdroid.pdf.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The drawing context the display list nodes draw into: a canvas (with its paint and, when it
 * draws into one, its bitmap), and the mapping from page units to device pixels, which is
 * device = page * scaleNumerator / scaleDenominator + offset. The viewport is the device area
 * being drawn. Several names stand for the same value (the node classes come from different
 * versions): setup() and its other names set them all.
 */
public final class PageDrawer {
    public final Canvas canvas;
    public final Paint paint;
    public Bitmap bitmap;
    /** the page view this drawer paints for, or null; it can cancel the drawing */
    public PdfPageView control;
    public PdfPageView pageView;

    public int scaleNumerator = 1;
    public int scaleDenominator = 1;
    public int zoomNumerator = 1;
    public int zoomDenominator = 1;
    public int offsetX;
    public int offsetY;
    public int translateX;
    public int translateY;

    public XYRect viewport;
    public XYRect deviceBounds;
    public XYRect clipBounds;
    public XYRect visibleRegion;
    public XYRect visibleArea;

    public Background colorSettings;
    public Background settings;
    /** the same values under the names the glyph runs use */
    public int scaleNum = 1;
    public int scaleDen = 1;
    public XYRect visibleRect;
    public XYRect clipRect;
    public Background fill;

    /** scratch objects the nodes reuse */
    public final Matrix matrix = new Matrix();
    public final Path path = new Path();

    public PageDrawer(Canvas canvas, Paint paint, Bitmap bitmap) {
        this(canvas, paint, bitmap, null);
    }

    public PageDrawer(Canvas canvas, Paint paint, Bitmap bitmap, PdfPageView view) {
        this.canvas = canvas;
        this.paint = paint;
        this.bitmap = bitmap;
        this.control = view;
        this.pageView = view;
    }

    /**
     * Sets the scale (num / den), the device offset of the page origin, the device area drawn and
     * the page background.
     */
    public final void setup(int num, int den, int x, int y, XYRect viewport, Background background) {
        scaleNumerator = zoomNumerator = num;
        // A zero denominator is replaced by 1, so later divisions by it cannot fail.
        scaleDenominator = zoomDenominator = den == 0 ? 1 : den;
        offsetX = translateX = x;
        offsetY = translateY = y;
        this.viewport = deviceBounds = clipBounds = viewport;
        // the visible area in page units
        if (viewport != null) {
            // Inverts device = page * num / den + offset for the viewport. For example, with num
            // 2, den 1 and offset x 10, a viewport at x 110 with width 200 gives page x (110 - 10)
            // * 1 / 2 = 50 and width 200 / 2 + 1 = 101. The long math keeps large products from
            // overflowing. The + 1 covers the fraction lost by integer division. Math.max(1, num)
            // avoids division by zero when num is 0 or negative.
            visibleRegion = visibleArea = new XYRect(
                    (int) ((long) (viewport.x - x) * scaleDenominator / Math.max(1, num)),
                    (int) ((long) (viewport.y - y) * scaleDenominator / Math.max(1, num)),
                    (int) ((long) viewport.width * scaleDenominator / Math.max(1, num)) + 1,
                    (int) ((long) viewport.height * scaleDenominator / Math.max(1, num)) + 1);
        } else {
            visibleRegion = visibleArea = null;
        }
        // All three background fields refer to the same object.
        colorSettings = settings = fill = background;
        scaleNum = scaleNumerator;
        scaleDen = scaleDenominator;
        visibleRect = visibleArea;
        clipRect = viewport;
    }

    public final void init(int num, int den, int x, int y, XYRect viewport, Background background) {
        setup(num, den, x, y, viewport, background);
    }

    public final void render(int num, int den, int x, int y, XYRect viewport, Background background) {
        setup(num, den, x, y, viewport, background);
    }

    public final void setPage(int num, int den, int x, int y, XYRect viewport, Background background) {
        setup(num, den, x, y, viewport, background);
    }

    /** Drops what the drawer caches between pages (its scratch path). */
    public final void clearCache() {
        // Both scratch objects return to empty and identity, so one page's path or transform does
        // not carry into the next.
        path.reset();
        matrix.reset();
    }

    /** Frees the bitmap it draws into. */
    public final void release() {
        // Recycles the bitmap and clears the field, so a second call does nothing; nodes must not
        // draw into the bitmap afterwards.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
