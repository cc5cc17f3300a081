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
    protected final Object wrapBuffer(Object paramObject) {
        Bitmap bitmap = (Bitmap) paramObject;
        Canvas canvas = new Canvas(bitmap);

        return canvas;
    }

    @Override
    protected final int getBufferWidth(Object paramObject) {
        return ((Bitmap) paramObject).getWidth();
    }

    @Override
    protected final int getBufferHeight(Object paramObject) {
        return ((Bitmap) paramObject).getHeight();
    }

    @Override
    public final void setColor(int paramInt) {
        // fills the whole buffer with the given colour
        ((Canvas) nativeBuffer).drawColor(paramInt);
    }

    @Override
    public final void setPixel(int paramInt1, int paramInt2) {
        ((Canvas) nativeBuffer).drawPoint(paramInt1, paramInt2, pointPaint);
    }

    @Override
    public final void setFill(int paramInt) {
        pointPaint.setColor(paramInt);
    }

    @Override
    protected final Object createBuffer(int paramInt1, int paramInt2) {
        // the buffer is always 8x8, whatever size is requested
        return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_4444);
    }
}
