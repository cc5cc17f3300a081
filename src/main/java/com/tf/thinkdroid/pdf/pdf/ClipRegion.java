/*
 * Holds the current path together with the flags GraphicsState keeps as it adds segments, and
 * turns it into device space on demand. prepare is the single step that maps path through a matrix
 * into clipPath and sets hasPath and shapeFlags. buildPath and computeBounds both call it first,
 * so their results always reflect the matrix passed to that call. clone gives the copy its own
 * Paths and RectF, so the two never share geometry.
 */
package com.tf.thinkdroid.pdf.pdf;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.tf.thinkdroid.pdf.render.IntRect;

/**
 * The current path of the graphics state, in user space, as GraphicsState builds it (moveTo,
 * lineTo, curveTo, closePath), with what the renderers need from it: the path mapped to device
 * space (clipPath), its device bounds, and whether it is a plain rectangle.
 */
final class ClipRegion implements Cloneable {
    /** the path in user space */
    Path path = new Path();
    int pointCount;
    boolean pendingMoveTo;
    float startX;
    float startY;
    float lastX;
    float lastY;
    /** true while the path is one axis-aligned rectangle */
    boolean isRect = true;
    boolean lastVertical;
    boolean evenOdd;
    /** true while the path has only straight segments */
    boolean simple = true;
    int subpathCount;

    /** the path in device space, made by prepare() or buildPath() */
    Path clipPath = new Path();
    boolean hasPath;
    /** the device bounds computeBounds() found */
    RectF bounds = new RectF();
    /** bit 1: the path is a rectangle; bit 2: it fills even-odd */
    int shapeFlags;

    private static Matrix toMatrix(float[] m) {
        Matrix matrix = new Matrix();
        // The PDF matrix [a b c d e f] maps (x, y) to (a x + c y + e, b x + d y + f), so Android's
        // row-major values are a c e, b d f, 0 0 1.
        matrix.setValues(new float[] { m[0], m[2], m[4], m[1], m[3], m[5], 0, 0, 1 });
        return matrix;
    }

    /** Maps the path to device space with the matrix [a b c d e f]. */
    final void prepare(float[] m) {
        clipPath.set(path);
        clipPath.transform(toMatrix(m));
        clipPath.setFillType(evenOdd ? Path.FillType.EVEN_ODD : Path.FillType.WINDING);
        // There is a path when points were counted or the Path already has content.
        hasPath = pointCount > 0 || !path.isEmpty();
        // The rectangle bit also needs at least 3 points, so a path with fewer points is never
        // flagged as a rectangle.
        shapeFlags = (isRect && pointCount >= 3 ? 1 : 0) | (evenOdd ? 2 : 0);
    }

    /** The path in device space. */
    final Path buildPath(float[] m) {
        prepare(m);
        // Returns a copy, so the next prepare does not change what the caller holds.
        return new Path(clipPath);
    }

    /**
     * The device bounds of the path, grown by half the line width on each side, rounded out to
     * whole pixels.
     */
    final IntRect computeBounds(float[] m, float lineWidth) {
        prepare(m);
        clipPath.computeBounds(bounds, true);
        float half = lineWidth / 2;
        int x0 = (int) Math.floor(bounds.left - half);
        int y0 = (int) Math.floor(bounds.top - half);
        int x1 = (int) Math.ceil(bounds.right + half);
        int y1 = (int) Math.ceil(bounds.bottom + half);
        // Example: device bounds 10.2 to 20.7 across with line width 1 give 9.7, floored to 9, and
        // 21.2, ceiled to 22, so the width is 13.
        return new IntRect(x0, y0, x1 - x0, y1 - y0);
    }

    /** The device bounds as a rectangle (grown by half the line width). */
    final com.tf.thinkdroid.pdf.render.XYRect getBounds(float[] m, int lineWidth) {
        IntRect r = computeBounds(m, lineWidth);
        return new com.tf.thinkdroid.pdf.render.XYRect(r.x, r.y, r.width, r.height);
    }

    @Override
    public Object clone() {
        ClipRegion copy = new ClipRegion();
        copy.path = new Path(path);
        copy.pointCount = pointCount;
        copy.pendingMoveTo = pendingMoveTo;
        copy.startX = startX;
        copy.startY = startY;
        copy.lastX = lastX;
        copy.lastY = lastY;
        copy.isRect = isRect;
        copy.lastVertical = lastVertical;
        copy.evenOdd = evenOdd;
        copy.simple = simple;
        copy.subpathCount = subpathCount;
        copy.clipPath = new Path(clipPath);
        copy.hasPath = hasPath;
        copy.bounds = new RectF(bounds);
        copy.shapeFlags = shapeFlags;
        return copy;
    }
}
