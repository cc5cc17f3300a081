/*
 * Extends Canvas and overrides its state, transform, clip and drawing calls so that each one runs
 * on the wrapped target canvas. The wrapper's own Canvas state is never used by these calls; the
 * target's matrix, clip and save stack are the ones that change. The calls that write state and
 * the calls that read it back both go to the target, so a caller sees consistent values, just as
 * it would on a plain canvas. Only the overridden methods are forwarded.
 */
package com.tf.thinkdroid.print;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * The canvas a page is printed on: it passes every drawing on to the print target's canvas (a
 * PDF page), so a page's drawing code draws the same way on the screen and on paper.
 */
public class ColorComponents extends Canvas {
    /**
     * Every overridden method passes straight to this canvas and returns its result unchanged.
     */
    private final Canvas target;

    /**
     * The wrapper itself is made with Canvas's no-argument constructor, so it has no bitmap of its
     * own.
     */
    public ColorComponents(Canvas target) {
        this.target = target;
    }

    /**
     * Sizes and density come from the target, so layout code that measures the canvas gets the
     * target page's dimensions.
     */
    @Override public int getWidth() { return target.getWidth(); }
    @Override public int getHeight() { return target.getHeight(); }
    @Override public int getDensity() { return target.getDensity(); }
    /**
     * Always reports software drawing, whatever the target is.
     */
    @Override public boolean isHardwareAccelerated() { return false; }

    /**
     * Save and restore act on the target's stack, so the counts returned by save can be passed
     * back to restoreToCount on the wrapper.
     */
    @Override public int save() { return target.save(); }
    @Override public int saveLayer(RectF bounds, Paint paint) { return target.saveLayer(bounds, paint); }
    @Override public int saveLayerAlpha(RectF bounds, int alpha) { return target.saveLayerAlpha(bounds, alpha); }
    @Override public int saveLayerAlpha(RectF bounds, int alpha, int saveFlags) { return target.saveLayerAlpha(bounds, alpha, saveFlags); }
    @Override public void restore() { target.restore(); }
    @Override public int getSaveCount() { return target.getSaveCount(); }
    @Override public void restoreToCount(int saveCount) { target.restoreToCount(saveCount); }

    /**
     * Transforms change the target's matrix, and getMatrix reads it back from there, so nested
     * save, transform and restore sequences behave as on the target.
     */
    @Override public void translate(float dx, float dy) { target.translate(dx, dy); }
    @Override public void scale(float sx, float sy) { target.scale(sx, sy); }
    @Override public void rotate(float degrees) { target.rotate(degrees); }
    @Override public void skew(float sx, float sy) { target.skew(sx, sy); }
    @Override public void concat(Matrix matrix) { target.concat(matrix); }
    @Override public void setMatrix(Matrix matrix) { target.setMatrix(matrix); }
    @Override public void getMatrix(Matrix ctm) { target.getMatrix(ctm); }

    /**
     * Clipping, clip bounds and quickReject all use the target's clip, so the visibility tests
     * that rendering code makes agree with what actually reaches the page.
     */
    @Override public boolean clipRect(RectF rect) { return target.clipRect(rect); }
    @Override public boolean clipRect(Rect rect) { return target.clipRect(rect); }
    @Override public boolean clipRect(float left, float top, float right, float bottom) { return target.clipRect(left, top, right, bottom); }
    @Override public boolean clipRect(int left, int top, int right, int bottom) { return target.clipRect(left, top, right, bottom); }
    @Override public boolean clipRect(float left, float top, float right, float bottom, Region.Op op) { return target.clipRect(left, top, right, bottom, op); }
    @Override public boolean clipRect(RectF rect, Region.Op op) { return target.clipRect(rect, op); }
    @Override public boolean clipRect(Rect rect, Region.Op op) { return target.clipRect(rect, op); }
    @Override public boolean clipPath(Path path) { return target.clipPath(path); }
    @Override public boolean clipPath(Path path, Region.Op op) { return target.clipPath(path, op); }
    @Override public boolean getClipBounds(Rect bounds) { return target.getClipBounds(bounds); }
    @Override public boolean quickReject(RectF rect) { return target.quickReject(rect); }

    /**
     * Each drawing call is forwarded with its arguments unchanged. Any Canvas drawing method not
     * overridden here runs on the wrapper's own empty Canvas instead, so a new call that the page
     * code starts to use needs its own override.
     */
    @Override public void drawPicture(Picture picture) { target.drawPicture(picture); }
    @Override public void drawPicture(Picture picture, RectF dst) { target.drawPicture(picture, dst); }
    @Override public void drawPicture(Picture picture, Rect dst) { target.drawPicture(picture, dst); }
    @Override public void drawColor(int color) { target.drawColor(color); }
    @Override public void drawPaint(Paint paint) { target.drawPaint(paint); }
    @Override public void drawPoint(float x, float y, Paint paint) { target.drawPoint(x, y, paint); }
    @Override public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) { target.drawLine(startX, startY, stopX, stopY, paint); }
    @Override public void drawLines(float[] pts, Paint paint) { target.drawLines(pts, paint); }
    @Override public void drawLines(float[] pts, int offset, int count, Paint paint) { target.drawLines(pts, offset, count, paint); }
    @Override public void drawRect(RectF rect, Paint paint) { target.drawRect(rect, paint); }
    @Override public void drawRect(Rect r, Paint paint) { target.drawRect(r, paint); }
    @Override public void drawRect(float left, float top, float right, float bottom, Paint paint) { target.drawRect(left, top, right, bottom, paint); }
    @Override public void drawOval(RectF oval, Paint paint) { target.drawOval(oval, paint); }
    @Override public void drawCircle(float cx, float cy, float radius, Paint paint) { target.drawCircle(cx, cy, radius, paint); }
    @Override public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) { target.drawArc(oval, startAngle, sweepAngle, useCenter, paint); }
    @Override public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) { target.drawRoundRect(rect, rx, ry, paint); }
    @Override public void drawPath(Path path, Paint paint) { target.drawPath(path, paint); }
    @Override public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) { target.drawBitmap(bitmap, left, top, paint); }
    @Override public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) { target.drawBitmap(bitmap, src, dst, paint); }
    @Override public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) { target.drawBitmap(bitmap, src, dst, paint); }
    @Override public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) { target.drawBitmap(bitmap, matrix, paint); }
    @Override public void drawText(char[] text, int index, int count, float x, float y, Paint paint) { target.drawText(text, index, count, x, y, paint); }
    @Override public void drawText(String text, float x, float y, Paint paint) { target.drawText(text, x, y, paint); }
    @Override public void drawText(String text, int start, int end, float x, float y, Paint paint) { target.drawText(text, start, end, x, y, paint); }
    @Override public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) { target.drawText(text, start, end, x, y, paint); }
    @Override public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) { target.drawTextOnPath(text, path, hOffset, vOffset, paint); }
    /**
     * Both text-run forms pass their context range and direction flag, so shaping uses the same
     * surrounding text as on screen.
     */
    @Override public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount, float x, float y, boolean isRtl, Paint paint) { target.drawTextRun(text, index, count, contextIndex, contextCount, x, y, isRtl, paint); }
    @Override public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd, float x, float y, boolean isRtl, Paint paint) { target.drawTextRun(text, start, end, contextStart, contextEnd, x, y, isRtl, paint); }
}
