/*
 * Wraps an 8×8 pattern tile in an Android bitmap. createBuffer makes the bitmap and wrapBuffer
 * wraps it in a Canvas. The drawing calls work through nativeBuffer, which they cast to Canvas.
 * setFill sets the colour of the point paint that setPixel draws with, so it has to come before
 * the pixels it colours. setColor paints the whole tile at once.
 */
package com.tf.thinkdroid.calcchart.view.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.tf.cvchart.view.abs.PatternBuffer;
import com.tf.thinkdroid.drawing.view.ShapePaints;

final class BitmapCanvasTarget
    extends PatternBuffer
{
    private Paint pointPaint;

    BitmapCanvasTarget() {
        pointPaint = ShapePaints.createDefaultPaint();
    }

    @Override
    protected final Object wrapBuffer(Object buffer) {
        // The buffer has to be a Bitmap; any other object fails this cast.
        Bitmap bitmap = (Bitmap) buffer;
        Canvas canvas = new Canvas(bitmap);

        return canvas;
    }

    @Override
    protected final int getBufferWidth(Object buffer) {
        return ((Bitmap) buffer).getWidth();
    }

    @Override
    protected final int getBufferHeight(Object buffer) {
        return ((Bitmap) buffer).getHeight();
    }

    @Override
    public final void setColor(int color) {
        // fills the whole buffer with the given colour
        ((Canvas) nativeBuffer).drawColor(color);
    }

    @Override
    public final void setPixel(int x, int y) {
        ((Canvas) nativeBuffer).drawPoint(x, y, pointPaint);
    }

    @Override
    public final void setFill(int color) {
        pointPaint.setColor(color);
    }

    @Override
    protected final Object createBuffer(int width, int height) {
        // the buffer is always 8x8, whatever size is requested
        return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_4444);
    }
}
