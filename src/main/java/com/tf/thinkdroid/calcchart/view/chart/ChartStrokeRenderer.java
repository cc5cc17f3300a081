/*
 * Strokes chart lines and outlines onto the Canvas in graphics with one reused paint, set up for
 * stroking with butt caps and miter joins. Colour, width, dash and pattern are set on that paint
 * before strokeLine or strokePath draw. Dash effects and bitmap pattern shaders are applied only
 * when PrintUtils reports printing. computeStrokeWidth turns a line weight into a pixel width, and
 * createPatternBuffer supplies BitmapCanvasTarget tiles.
 */
package com.tf.thinkdroid.calcchart.view.chart;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.tf.cvchart.view.abs.PatternBuffer;
import com.tf.cvchart.view.abs.StrokeRenderer;
import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.drawing.view.ShapePaints;
import com.tf.thinkdroid.print.PrintUtils;

import com.tf.awt.Shape;

/**
 * Android implementation of StrokeRenderer
 * 
 */
public final class ChartStrokeRenderer
    extends StrokeRenderer
{
    private Paint strokePaint;
    private ShapeContainer drawingSource;

    public ChartStrokeRenderer(ShapeContainer shapeContainer) {
        strokePaint = ShapePaints.createDefaultPaint();

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);

        drawingSource = shapeContainer;
    }

    @Override
    public final void setAntialias(boolean antialias) {
        strokePaint.setAntiAlias(antialias);
    }

    @Override
    protected final void strokeLine(double x1, double y1, double x2, double y2) {
        ((Canvas) graphics).drawLine((float) x1, (float) y1, (float) x2,
            (float) y2, strokePaint);
    }

    @Override
    protected final void strokePath(Shape area) {
        // The path comes from the shared one in ChartShapeRenderer.buildPath, so it is drawn at
        // once, before any other buildPath call.
        Path path = ChartShapeRenderer.buildPath(area);

        ((Canvas) graphics).drawPath(path, strokePaint);
    }

    /**
     * Sets the stroke colour; the width comes from setDash.
     */
    @Override
    protected final void setStrokeWidth(int color) {
        strokePaint.setColor(color);
    }

    @Override
    protected final void setDash(float strokeWidth, float[] pattern) {
        boolean isPrinting = PrintUtils.isPrinting((Canvas) graphics);
        strokePaint.setStrokeWidth(strokeWidth);

        // A dash pattern is applied only when printing; on screen an existing effect stays as it
        // was. A null pattern removes any effect so lines draw solid.
        if (pattern != null) {
            if (isPrinting) {
                strokePaint.setPathEffect(new DashPathEffect(pattern, 0.0F));
            }
        }
        else if ((strokePaint.getPathEffect() != null)) {
            strokePaint.setPathEffect(null);
        }
    }

    @Override
    protected final PatternBuffer<Canvas, Bitmap> createPatternBuffer() {
        return new BitmapCanvasTarget();
    }

    @Override
    protected final void setPattern(Object buffer) {
        boolean isPrinting = PrintUtils.isPrinting((Canvas) graphics);
        Bitmap bitmap = (Bitmap) buffer;

        // Same rule for pattern tiles: a repeating bitmap shader only when printing, and a null
        // buffer removes the shader.
        if (buffer != null) {
            if (isPrinting) {
                strokePaint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            }
        }
        else if (strokePaint.getShader() != null) {
            strokePaint.setShader(null);
        }
    }

    /**
     * Weights -1, 0, 1 and 2 map to 2, 4, 12 and 16 units times scale, and other weights to 4,
     * with a floor of 2 pixels. Weight 1 at scale 0.25 gives 3; weight 0 at 0.25 gives 1, which is
     * raised to 2.
     */
    @Override
    protected final float computeStrokeWidth(short weight, float scale) {
        float f;
        switch (weight) {
            case -1:
                f = 2.0F * scale;
                break;
            case 0:
                f = 4.0F * scale;
                break;
            case 1:
                f = 12.0F * scale;
                break;
            case 2:
                f = 16.0F * scale;
                break;
            default:
                f = 4.0F * scale;
                break;
        }
        if (f < 2.0F) {
            return 2.0F;
        }
        return f;
    }
}
