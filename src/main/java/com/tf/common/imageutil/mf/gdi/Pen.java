/*
 * Maps a basic GDI pen onto Android Paint stroke settings and holds the table of stroke styles
 * that ExtPen also uses. apply may take its colour from the current brush. It then builds stroke
 * data from the style and the scaled width and writes colour, cap, join, miter, width and dash
 * effect to the Paint. Finally it records itself as the current pen.
 */
package com.tf.common.imageutil.mf.gdi;

import android.graphics.Paint;
import com.tf.common.imageutil.mf.data.Color2;

public final class Pen extends PenBase{

    /**
     * Holds the stroke description built by the last apply; clone shares it with the copy.
     */
    com.tf.common.imageutil.mf.data.Pen penData;

    public Pen(int style, double width, Color2 color){
    	super(style, width, color);
    }
    
    @Override
    public final void apply(Pair2 pair2, DeviceContext dc){
        // A pen that reports coming from the brush takes the current brush colour, so it expects a
        // brush to be set on the device context already.
        if(this.isFromBrush()){
        	this.color = dc.brush.getBounds();
        }
        
        Paint p = (Paint) pair2.second;
        this.penData = createStrokeStyle(this.getStyle(), this.scaledWidth(dc));
        if (this.penData == null) {
            this.penData = createStrokeStyle(0, this.scaledWidth(dc));
        }
        
        p.setColor(this.color.value);
        p.setStrokeCap(penData.cap);
        p.setStrokeJoin(penData.join);
        p.setStrokeMiter(penData.miterLimit);
        p.setStrokeWidth(penData.width);
        p.setPathEffect(penData.pathEffect);
        
        dc.pen = this;
    }
    
    public final static com.tf.common.imageutil.mf.data.Pen createStrokeStyle(int style, double width){
    	
    	// The width test runs before the sign is dropped, so a negative width keeps its dash
    	// style. For example, style 2 with width -3 stays dotted at width 3, while width 3 becomes
    	// solid.
    	if (width > 1 && style != 5 && style != 6) {
            style = 0;
        }
        
        if (width < 0){
            width = width * -1;
        }
        com.tf.common.imageutil.mf.data.Pen p = null;
        // Every style uses round caps and miter joins. Style 4 alone gets a miter limit of 0, and
        // styles 0 and 8 build the same solid stroke.
        switch (style) {
            case 4:
                p = new com.tf.common.imageutil.mf.data.Pen((float)width, Paint.Cap.ROUND, Paint.Join.MITER, 0, new float[] {(float) 10.0, (float) 4.0, (float) 2.0, (float) 4.0, (float) 2.0, (float) 4.0}, 0);
                break;
            case 0:
                p = new com.tf.common.imageutil.mf.data.Pen((float)width, Paint.Cap.ROUND, Paint.Join.MITER, 10);
                break;
            case 2:
                p = new com.tf.common.imageutil.mf.data.Pen((float)width, Paint.Cap.ROUND, Paint.Join.MITER, 10, new float[] {(float) 2.0, (float) 4.0}, 0);
                break;
            case 3:
                p = new com.tf.common.imageutil.mf.data.Pen((float)width, Paint.Cap.ROUND, Paint.Join.MITER, 10, new float[] {(float) 10.0, (float) 8.0, (float) 2.0, (float) 8.0}, 0);
                break;
            case 1:
                p = new com.tf.common.imageutil.mf.data.Pen((float)width, Paint.Cap.ROUND, Paint.Join.MITER, 10, new float[] {(float) 10.0, (float) 8.0}, 0);
                break;
            case 8:
                p = new com.tf.common.imageutil.mf.data.Pen((float)width, Paint.Cap.ROUND, Paint.Join.MITER, 10);
                break;
            case 5:
                // Style 5 ignores the width and draws 1 wide, while style 6 uses the
                // single-argument constructor.
                p = new com.tf.common.imageutil.mf.data.Pen(1, Paint.Cap.ROUND, Paint.Join.MITER, 10);
                break;
            case 6:
                p = new com.tf.common.imageutil.mf.data.Pen((float)width);
                break;
            // Unknown styles return null; apply then falls back to a solid stroke.
            default:                          
                System.err.println("Not supported pen, type "+style);
                p = null;
                break;
        }
        return p;
    }

    @Override
    public final Object clone(){
    	// The colour is copied into a new Color2, but penData stays shared with the original until
    	// either pen is applied again.
    	Color2 aColor = new Color2(this.color.value);
    	Pen pen = new Pen(this.style, this.width, aColor);
    	pen.penData = this.penData;
    	
    	return pen;
    }
}
