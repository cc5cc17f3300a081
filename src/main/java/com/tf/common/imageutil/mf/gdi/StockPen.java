/*
 * A GDI pen that turns its style code and device width into a StrokeStyle and copies it onto an
 * Android Paint. createPenData maps style codes to cap, join and dash settings. draw calls it on
 * every draw with the width from toDeviceWidth, stores the result and makes this pen the context's
 * current pen.
 */
package com.tf.common.imageutil.mf.gdi;

import android.graphics.Paint;
import com.tf.common.imageutil.mf.data.Bitmap2;
import com.tf.common.imageutil.mf.data.StrokeStyle;

/**
 * Stock Pen
 *
 */
public final class StockPen extends GdiPen {
    /** the penData */
    StrokeStyle penData;

    /**
     * Constructor
     *
     * @param   type
     * @param   width
     * @param   color
     */
    public StockPen(int type, double width, Bitmap2 color) {
        super(type, width, color);
    }

    /**
     * createPenData
     *
     * @param   type the pen type
     * @param   scaledWidth the scaled width
     * @return  the stroke style, or null for an unsupported type
     */
    public static final StrokeStyle createPenData(int type,
                                                    double scaledWidth) {
        // A width above 1 falls back to type 0, which has no dash array, unless the type is 5 or
        // 6. A 3-wide type 1 pen therefore draws solid.
        if (scaledWidth > 1 && type != 5
                && type != 6) {
            type = 0;
        }
        // A negative width becomes positive here, after the check above. So -3 keeps its dash type
        // and then becomes 3.
        scaledWidth = (scaledWidth < 0) ? -1 * scaledWidth : scaledWidth;
        
        int cf = 10;
        float width = (float)scaledWidth;
        StrokeStyle basicStroke;
        
        switch (type) {
            case 0:
                basicStroke = new StrokeStyle(width, Paint.Cap.ROUND, Paint.Join.MITER, cf);
                break;
            case 1:
                // The dash arrays are fixed lengths that do not scale with the width.
                basicStroke = new StrokeStyle(width, Paint.Cap.ROUND, Paint.Join.MITER, cf, new float[]{10, 8}, 0);
                break;
            case 2:
                basicStroke = new StrokeStyle(width, Paint.Cap.ROUND, Paint.Join.MITER, cf, new float[]{2, 4}, 0);
                break;
            case 3:
                basicStroke = new StrokeStyle(width, Paint.Cap.ROUND, Paint.Join.MITER, cf, new float[]{10, 8, 2, 8}, 0);
                break;
            case 4:
                // Type 4 passes 0 where the other types pass cf.
                basicStroke = new StrokeStyle(width, Paint.Cap.ROUND, Paint.Join.MITER, 0, new float[]{10, 4, 2, 4, 2, 4}, 0);
                break;
            case 5:
                // Type 5 ignores the width and always uses 1.
                basicStroke = new StrokeStyle(1, Paint.Cap.ROUND, Paint.Join.MITER, cf);
                break;
            case 6:
                basicStroke = new StrokeStyle(width);
                break;
            case 8:
                basicStroke = new StrokeStyle(width, Paint.Cap.ROUND, Paint.Join.MITER, cf);
                break;
            default:
                // Type 7 and any other unlisted code return null, which makes draw return without
                // touching the Paint.
                System.err.println("Not supported pen, type " + type);
                basicStroke = null;
        }
        
        return basicStroke;
    }

    /**
     * draw
     *
     * @param   target the target
     * @param   context the context
     */
    @Override
    public final void draw(DrawTarget target, GdiContext context) {
    	if (isNullPen()) {
            // When isNullPen holds, the color comes from the context's current brush, so
            // context.brush must already be set.
            color = context.brush.getColor();
        }
    	Paint pen = (Paint)target.handle;
        // Rebuilt on every draw because the device width depends on the context.
        penData = StockPen.createPenData(getStyle(), toDeviceWidth(context));
        if (penData == null) {
            // On null, the Paint, the color and context.pen keep their previous values.
            return;
        }
        pen.setColor(color.argb);
        pen.setStrokeCap(penData.cap);
        pen.setStrokeJoin(penData.join);
        pen.setStrokeMiter(penData.miterLimit);
        pen.setStrokeWidth(penData.width);
        pen.setPathEffect(penData.pathEffect);
        context.pen = this;
    }

    /**
     * clone
     */
    @Override
    public final Object clone() {
        // The color is copied, so it must be non-null, while penData is shared by reference.
        StockPen pen = new StockPen(style, thickness, new Bitmap2(color.argb));
        pen.penData = penData;
        return pen;
    }
}
