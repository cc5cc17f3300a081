/*
 * Forwards every overridden Canvas call to target and returns its result, so the matrix, the clip,
 * the save stack, the density and all drawing live in target, and this canvas's own state stays
 * untouched. Subclasses change behaviour by overriding a forwarder, and calling super from it
 * still reaches target. A Canvas method not overridden here runs against this canvas's own empty
 * state instead, so any other method has to get its own forwarder to reach target. Apart from
 * isHardwareAccelerated, every forwarder throws NullPointerException when target is null.
 */
package com.seltatec.android.excanvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * A canvas that hands every call to another canvas (e.g. a Picture's recording canvas); subclasses
 * override the calls they treat otherwise.
 */
@SuppressWarnings("deprecation")
public class ExtendedCanvas extends Canvas {
    /**
     * Fixed at construction; subclasses can call it directly to get past their own overrides.
     */
    protected final Canvas target;

    /**
     * The implicit Canvas() constructor runs before target is assigned, so any override it reaches
     * sees a null target.
     */
    public ExtendedCanvas(Canvas target) {
        this.target = target;
    }

    @Override
    public boolean isHardwareAccelerated() {
        return target != null && target.isHardwareAccelerated(); // Canvas() asks before target is set
    }

    @Override
    public boolean isOpaque() {
        // Reports target's opacity, not that of this canvas, which has no bitmap of its own.
        return target.isOpaque();
    }

    @Override
    public int getWidth() {
        // Sizes come from target, so code that measures this canvas sizes itself to the real
        // drawing surface.
        return target.getWidth();
    }

    @Override
    public int getHeight() {
        return target.getHeight();
    }

    @Override
    public int getDensity() {
        // Density is read and written on target, so bitmaps drawn through this canvas scale by
        // target's density.
        return target.getDensity();
    }

    @Override
    public void setDensity(int a0) {
        target.setDensity(a0);
    }

    @Override
    public int getMaximumBitmapWidth() {
        // Reports target's limits, which are the ones that apply to bitmaps drawn through this
        // canvas.
        return target.getMaximumBitmapWidth();
    }

    @Override
    public int getMaximumBitmapHeight() {
        return target.getMaximumBitmapHeight();
    }

    @Override
    public int save() {
        // The returned count belongs to target's stack; handing it back to restoreToCount here
        // unwinds target to that level.
        return target.save();
    }

    @Override
    public int save(int a0) {
        return target.save(a0);
    }

    @Override
    public int saveLayer(RectF a0, Paint a1, int a2) {
        // The layer goes on target's stack, so the matching restore can come through either this
        // canvas or target, since both use the same stack.
        return target.saveLayer(a0, a1, a2);
    }

    @Override
    public int saveLayer(RectF a0, Paint a1) {
        return target.saveLayer(a0, a1);
    }

    @Override
    public int saveLayer(float a0, float a1, float a2, float a3, Paint a4, int a5) {
        return target.saveLayer(a0, a1, a2, a3, a4, a5);
    }

    @Override
    public int saveLayer(float a0, float a1, float a2, float a3, Paint a4) {
        return target.saveLayer(a0, a1, a2, a3, a4);
    }

    @Override
    public int saveLayerAlpha(RectF a0, int a1, int a2) {
        // The alpha, 0 to 255, is applied when target composites the layer on restore.
        return target.saveLayerAlpha(a0, a1, a2);
    }

    @Override
    public int saveLayerAlpha(RectF a0, int a1) {
        return target.saveLayerAlpha(a0, a1);
    }

    @Override
    public int saveLayerAlpha(float a0, float a1, float a2, float a3, int a4, int a5) {
        return target.saveLayerAlpha(a0, a1, a2, a3, a4, a5);
    }

    @Override
    public int saveLayerAlpha(float a0, float a1, float a2, float a3, int a4) {
        return target.saveLayerAlpha(a0, a1, a2, a3, a4);
    }

    @Override
    public void restore() {
        // An unbalanced restore reaches target's stack and fails there as it would on target.
        target.restore();
    }

    @Override
    public int getSaveCount() {
        // Counts all saves on target, including any made on target directly rather than through
        // this canvas.
        return target.getSaveCount();
    }

    @Override
    public void restoreToCount(int a0) {
        target.restoreToCount(a0);
    }

    @Override
    public void translate(float a0, float a1) {
        // Like the other transform calls, this changes target's matrix, which every later
        // forwarded draw and clip then uses.
        target.translate(a0, a1);
    }

    @Override
    public void scale(float a0, float a1) {
        target.scale(a0, a1);
    }

    @Override
    public void rotate(float a0) {
        target.rotate(a0);
    }

    @Override
    public void skew(float a0, float a1) {
        target.skew(a0, a1);
    }

    @Override
    public void concat(Matrix a0) {
        // Combines the given matrix with target's current matrix, keeping what earlier transforms
        // built up.
        target.concat(a0);
    }

    @Override
    public void setMatrix(Matrix a0) {
        // Replaces target's matrix outright, discarding what earlier calls through this canvas
        // built up.
        target.setMatrix(a0);
    }

    @Override
    public void getMatrix(Matrix a0) {
        // Fills the caller's matrix with target's current one; this canvas's own matrix is never
        // consulted.
        target.getMatrix(a0);
    }

    @Override
    public boolean clipRect(RectF a0, Region.Op a1) {
        // The Region.Op overloads are deprecated in the platform, hence the class-wide deprecation
        // suppression.
        return target.clipRect(a0, a1);
    }

    @Override
    public boolean clipRect(Rect a0, Region.Op a1) {
        return target.clipRect(a0, a1);
    }

    @Override
    public boolean clipRect(RectF a0) {
        return target.clipRect(a0);
    }

    @Override
    public boolean clipOutRect(RectF a0) {
        // Removes the rectangle from target's clip instead of intersecting with it.
        return target.clipOutRect(a0);
    }

    @Override
    public boolean clipRect(Rect a0) {
        return target.clipRect(a0);
    }

    @Override
    public boolean clipOutRect(Rect a0) {
        return target.clipOutRect(a0);
    }

    @Override
    public boolean clipRect(float a0, float a1, float a2, float a3, Region.Op a4) {
        return target.clipRect(a0, a1, a2, a3, a4);
    }

    @Override
    public boolean clipRect(float a0, float a1, float a2, float a3) {
        return target.clipRect(a0, a1, a2, a3);
    }

    @Override
    public boolean clipOutRect(float a0, float a1, float a2, float a3) {
        return target.clipOutRect(a0, a1, a2, a3);
    }

    @Override
    public boolean clipRect(int a0, int a1, int a2, int a3) {
        return target.clipRect(a0, a1, a2, a3);
    }

    @Override
    public boolean clipOutRect(int a0, int a1, int a2, int a3) {
        return target.clipOutRect(a0, a1, a2, a3);
    }

    @Override
    public boolean clipPath(Path a0, Region.Op a1) {
        // Path clips go to target like the rectangle clips, so both kinds build up in the same
        // clip.
        return target.clipPath(a0, a1);
    }

    @Override
    public boolean clipPath(Path a0) {
        return target.clipPath(a0);
    }

    @Override
    public boolean clipOutPath(Path a0) {
        return target.clipOutPath(a0);
    }

    @Override
    public boolean clipRegion(Region a0, Region.Op a1) {
        // Region clips also change target's clip, not any state kept here.
        return target.clipRegion(a0, a1);
    }

    @Override
    public boolean clipRegion(Region a0) {
        return target.clipRegion(a0);
    }

    @Override
    public DrawFilter getDrawFilter() {
        // The filter is held by target and affects only draws that target performs.
        return target.getDrawFilter();
    }

    @Override
    public void setDrawFilter(DrawFilter a0) {
        target.setDrawFilter(a0);
    }

    @Override
    public boolean quickReject(RectF a0, Canvas.EdgeType a1) {
        // Answers against target's clip and matrix, so culling decided here matches what target
        // would draw.
        return target.quickReject(a0, a1);
    }

    @Override
    public boolean quickReject(RectF a0) {
        return target.quickReject(a0);
    }

    @Override
    public boolean quickReject(Path a0, Canvas.EdgeType a1) {
        return target.quickReject(a0, a1);
    }

    @Override
    public boolean quickReject(Path a0) {
        return target.quickReject(a0);
    }

    @Override
    public boolean quickReject(float a0, float a1, float a2, float a3, Canvas.EdgeType a4) {
        return target.quickReject(a0, a1, a2, a3, a4);
    }

    @Override
    public boolean quickReject(float a0, float a1, float a2, float a3) {
        return target.quickReject(a0, a1, a2, a3);
    }

    @Override
    public boolean getClipBounds(Rect a0) {
        // Fills the given Rect with target's clip bounds and returns false when the clip is empty.
        return target.getClipBounds(a0);
    }

    @Override
    public void drawPicture(Picture a0) {
        target.drawPicture(a0);
    }

    @Override
    public void drawPicture(Picture a0, RectF a1) {
        // With a destination rectangle the picture is scaled to fit it on target.
        target.drawPicture(a0, a1);
    }

    @Override
    public void drawPicture(Picture a0, Rect a1) {
        target.drawPicture(a0, a1);
    }

    @Override
    public void drawArc(RectF a0, float a1, float a2, boolean a3, Paint a4) {
        target.drawArc(a0, a1, a2, a3, a4);
    }

    @Override
    public void drawArc(float a0, float a1, float a2, float a3, float a4, float a5, boolean a6, Paint a7) {
        target.drawArc(a0, a1, a2, a3, a4, a5, a6, a7);
    }

    /**
     * Fills target's whole clip with the given colour, through target's matrix and clip.
     */
    @Override
    public void drawARGB(int a0, int a1, int a2, int a3) {
        target.drawARGB(a0, a1, a2, a3);
    }

    @Override
    public void drawBitmap(Bitmap a0, float a1, float a2, Paint a3) {
        target.drawBitmap(a0, a1, a2, a3);
    }

    @Override
    public void drawBitmap(Bitmap a0, Rect a1, RectF a2, Paint a3) {
        target.drawBitmap(a0, a1, a2, a3);
    }

    @Override
    public void drawBitmap(Bitmap a0, Rect a1, Rect a2, Paint a3) {
        target.drawBitmap(a0, a1, a2, a3);
    }

    /**
     * The int[] bitmap overloads are deprecated platform calls, forwarded unchanged with every
     * argument.
     */
    @Override
    public void drawBitmap(int[] a0, int a1, int a2, float a3, float a4, int a5, int a6, boolean a7, Paint a8) {
        target.drawBitmap(a0, a1, a2, a3, a4, a5, a6, a7, a8);
    }

    @Override
    public void drawBitmap(int[] a0, int a1, int a2, int a3, int a4, int a5, int a6, boolean a7, Paint a8) {
        target.drawBitmap(a0, a1, a2, a3, a4, a5, a6, a7, a8);
    }

    @Override
    public void drawBitmap(Bitmap a0, Matrix a1, Paint a2) {
        target.drawBitmap(a0, a1, a2);
    }

    @Override
    public void drawBitmapMesh(Bitmap a0, int a1, int a2, float[] a3, int a4, int[] a5, int a6, Paint a7) {
        // The mesh's vertex and colour arrays pass straight through; any array-size errors are
        // raised by target.
        target.drawBitmapMesh(a0, a1, a2, a3, a4, a5, a6, a7);
    }

    @Override
    public void drawCircle(float a0, float a1, float a2, Paint a3) {
        target.drawCircle(a0, a1, a2, a3);
    }

    @Override
    public void drawColor(int a0) {
        target.drawColor(a0);
    }

    @Override
    public void drawColor(int a0, PorterDuff.Mode a1) {
        // Blends the colour into target's clip using the given Porter-Duff mode.
        target.drawColor(a0, a1);
    }

    @Override
    public void drawLine(float a0, float a1, float a2, float a3, Paint a4) {
        target.drawLine(a0, a1, a2, a3, a4);
    }

    @Override
    public void drawLines(float[] a0, int a1, int a2, Paint a3) {
        // Offset and count pass through, so they index into the caller's float array just as they
        // would on target.
        target.drawLines(a0, a1, a2, a3);
    }

    @Override
    public void drawLines(float[] a0, Paint a1) {
        target.drawLines(a0, a1);
    }

    @Override
    public void drawOval(RectF a0, Paint a1) {
        target.drawOval(a0, a1);
    }

    @Override
    public void drawOval(float a0, float a1, float a2, float a3, Paint a4) {
        target.drawOval(a0, a1, a2, a3, a4);
    }

    @Override
    public void drawPaint(Paint a0) {
        target.drawPaint(a0);
    }

    @Override
    public void drawPatch(NinePatch a0, Rect a1, Paint a2) {
        // Nine-patch draws also reach target with the caller's bounds and paint.
        target.drawPatch(a0, a1, a2);
    }

    @Override
    public void drawPatch(NinePatch a0, RectF a1, Paint a2) {
        target.drawPatch(a0, a1, a2);
    }

    @Override
    public void drawPath(Path a0, Paint a1) {
        target.drawPath(a0, a1);
    }

    @Override
    public void drawRegion(Region a0, Paint a1) {
        target.drawRegion(a0, a1);
    }

    @Override
    public void drawPoint(float a0, float a1, Paint a2) {
        target.drawPoint(a0, a1, a2);
    }

    @Override
    public void drawPoints(float[] a0, int a1, int a2, Paint a3) {
        target.drawPoints(a0, a1, a2, a3);
    }

    @Override
    public void drawPoints(float[] a0, Paint a1) {
        target.drawPoints(a0, a1);
    }

    @Override
    public void drawPosText(char[] a0, int a1, int a2, float[] a3, Paint a4) {
        // Positioned-text overloads are deprecated in the platform; they are forwarded as is.
        target.drawPosText(a0, a1, a2, a3, a4);
    }

    @Override
    public void drawPosText(String a0, float[] a1, Paint a2) {
        target.drawPosText(a0, a1, a2);
    }

    @Override
    public void drawRect(RectF a0, Paint a1) {
        target.drawRect(a0, a1);
    }

    @Override
    public void drawRect(Rect a0, Paint a1) {
        target.drawRect(a0, a1);
    }

    @Override
    public void drawRect(float a0, float a1, float a2, float a3, Paint a4) {
        target.drawRect(a0, a1, a2, a3, a4);
    }

    @Override
    public void drawRGB(int a0, int a1, int a2) {
        target.drawRGB(a0, a1, a2);
    }

    @Override
    public void drawRoundRect(RectF a0, float a1, float a2, Paint a3) {
        target.drawRoundRect(a0, a1, a2, a3);
    }

    @Override
    public void drawRoundRect(float a0, float a1, float a2, float a3, float a4, float a5, Paint a6) {
        target.drawRoundRect(a0, a1, a2, a3, a4, a5, a6);
    }

    @Override
    public void drawDoubleRoundRect(RectF a0, float a1, float a2, RectF a3, float a4, float a5, Paint a6) {
        // Draws on target the area between the outer and inner rounded rectangles, each with its
        // own corner radii.
        target.drawDoubleRoundRect(a0, a1, a2, a3, a4, a5, a6);
    }

    @Override
    public void drawDoubleRoundRect(RectF a0, float[] a1, RectF a2, float[] a3, Paint a4) {
        target.drawDoubleRoundRect(a0, a1, a2, a3, a4);
    }

    @Override
    public void drawText(char[] a0, int a1, int a2, float a3, float a4, Paint a5) {
        // Text draws use the given Paint with target's matrix and clip, so text lands where
        // target's transform puts it.
        target.drawText(a0, a1, a2, a3, a4, a5);
    }

    @Override
    public void drawText(String a0, float a1, float a2, Paint a3) {
        target.drawText(a0, a1, a2, a3);
    }

    @Override
    public void drawText(String a0, int a1, int a2, float a3, float a4, Paint a5) {
        target.drawText(a0, a1, a2, a3, a4, a5);
    }

    @Override
    public void drawText(CharSequence a0, int a1, int a2, float a3, float a4, Paint a5) {
        target.drawText(a0, a1, a2, a3, a4, a5);
    }

    @Override
    public void drawTextOnPath(char[] a0, int a1, int a2, Path a3, float a4, float a5, Paint a6) {
        target.drawTextOnPath(a0, a1, a2, a3, a4, a5, a6);
    }

    @Override
    public void drawTextOnPath(String a0, Path a1, float a2, float a3, Paint a4) {
        target.drawTextOnPath(a0, a1, a2, a3, a4);
    }

    @Override
    public void drawTextRun(char[] a0, int a1, int a2, int a3, int a4, float a5, float a6, boolean a7, Paint a8) {
        // The context range lets target shape the run together with its neighbouring text, and the
        // boolean gives the direction of the run.
        target.drawTextRun(a0, a1, a2, a3, a4, a5, a6, a7, a8);
    }

    @Override
    public void drawTextRun(CharSequence a0, int a1, int a2, int a3, int a4, float a5, float a6, boolean a7, Paint a8) {
        target.drawTextRun(a0, a1, a2, a3, a4, a5, a6, a7, a8);
    }

    @Override
    public void drawVertices(Canvas.VertexMode a0, int a1, float[] a2, int a3, float[] a4, int a5, int[] a6, int a7, short[] a8, int a9, int a10, Paint a11) {
        // The last forwarder: all vertex, texture, colour and index arrays and their offsets go to
        // target in one call, unchanged.
        target.drawVertices(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11);
    }
}
