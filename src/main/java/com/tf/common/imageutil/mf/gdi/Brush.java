/*
 * Applies a GDI brush to an Android Paint. A solid brush sets the fill color, a null brush sets a
 * transparent color, and any other style installs this brush's BitmapShader if it has one. A
 * hatched brush draws its 8x8 tile on its first draw, keeps it in the instance and in a static
 * per-hatch slot, and reuses its own copy after that. draw then records the brush as the context's
 * current brush.
 */
package com.tf.common.imageutil.mf.gdi;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import com.tf.common.imageutil.mf.data.Bitmap2;

/**
 * GDI Brush
 *
 */
public final class Brush extends BaseBrush {
    /** the Bitmap for shader */
    private BitmapShader shader;

    /**
     * Constructor
     *
     * @param   color the color
     */
    public Brush(Bitmap2 color) {
        super(color);
    }

    /**
     * Constructor
     *
     */
    public Brush() {
    }

    /**
     * Constructor
     *
     * @param   hatch hatch
     * @param   color color
     */
    public Brush(int hatch, Bitmap2 color) {
        super(hatch, color);
    }

    /**
     * Constructor
     *
     * @param   pattern the pattern
     */
    public Brush(Bitmap pattern) {
        super(pattern);
    }

    /** the Bitmap array of hatch shader */
    private static BitmapShader[] hatchShaders = new BitmapShader[6];

    /**
     * draw
     *
     * @param   target the target
     * @param   context the context
     */
    @Override
    public final void draw(DrawTarget target, GdiContext context) {
    	// target.handle must be a Paint, or the cast throws.
    	Paint brush = (Paint)target.handle;

        if (style == 2) { // BS_HATCHED.
            if (hatch < 0 || hatch > 5) {
                // An out-of-range hatch clears the shader, so the default branch below leaves the
                // Paint's shader as it was.
                shader = null;
            } else if (shader != null) {
            	// keep this brush's own hatch tile
            } else {
                Bitmap img = Bitmap.createBitmap(8, 8,
                        Bitmap.Config.ARGB_8888);
                Canvas g = new Canvas(img);
                Paint pen = new Paint();
                // The tile background is filled with the context text color when textAlign is 2
                // and is transparent otherwise. The hatch lines are then drawn in the brush color.
                if (context.textAlign == 2) {
                    int c = context.textColor.argb;
                    pen.setColor(c);
                } else {
                    pen.setColor(0x00000000);
                }
                g.drawRect(0, 0, 8, 8, pen);
                pen.setColor(color.argb);
                switch (hatch) {
                case 4: // Vertical and horizontal.
                    g.drawLine(3, 0, 3, 8, pen);
                    g.drawLine(0, 3, 8, 3, pen);
                    break;
                case 3: // Backward Diagonal.
                    g.drawLine(0, 7, 7, 0, pen);
                    break;
                case 2: // Forward Diagonal.
                    g.drawLine(0, 0, 8, 8, pen);
                    break;
                case 1: // Vertical.
                    g.drawLine(3, 0, 3, 8, pen);
                    break;
                case 0: // Horizontal.
                    g.drawLine(0, 3, 8, 3, pen);
                    break;
                case 5: // Diagonal cross.
                    g.drawLine(0, 0, 8, 8, pen);
                    g.drawLine(0, 7, 7, 0, pen);
                    break;
                }
                this.hatchShaders[hatch] = new BitmapShader(img, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                shader = this.hatchShaders[hatch];
            }
        }
        switch (style) {
        case 0: // BS_SOLID.
            // A null color leaves the Paint unchanged for a solid brush.
            if (color != null) {
                brush.setStyle(Paint.Style.FILL);
                int color = this.color.argb;
                brush.setColor(color);
            }
            break;
        case 1: // BS_NULL.
            // Only the color is cleared; a style or shader set by an earlier brush stays on the
            // Paint.
            brush.setColor(0x00000000);
            break;
        default: // Otherwise.
            if (shader != null) {
                brush.setShader(shader);
            }
            break;
        }
        // Done on every style, including an out-of-range hatch.
        context.brush = this;
    }

    /**
     * clone
     */
    @Override
    public final Object clone() {
        // The color is copied into a new Bitmap2 so the clone does not share it, while shader and
        // pattern are shared by reference. A null color becomes EMPTY.
        Brush brush = new Brush();
        brush.style = style;
        brush.hatch = hatch;
        if (color != null) {
            brush.color = new Bitmap2(color.argb);
        } else {
            brush.color = Bitmap2.EMPTY;
        }
        brush.shader = shader;
        brush.pattern = pattern;
        return brush;
    }

    /**
     * toString
     */
    @Override
    public final String toString() {
        return "GDIBrush: [Color:" + color + "\tStyle:" + style
                + "\tHatch:" + hatch + "\tPattern:" + shader + "]";
    }
}
