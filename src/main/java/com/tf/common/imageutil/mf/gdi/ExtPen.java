/*
 * Turns an extended GDI pen into Android Paint stroke settings. apply splits the style word into
 * pen type, dash style, end cap and join. It builds a stroke description either through
 * Pen.createStrokeStyle or from its own dash table and copies it onto the Paint held in the pair.
 * It then lets any base pen apply over it and records itself as the device context's current pen.
 * clone copies the dash array, and createBrush maps a brush style to a PatternBrush.
 */
package com.tf.common.imageutil.mf.gdi;

import android.graphics.Paint;
import com.tf.common.imageutil.mf.data.Color2;

public final class ExtPen extends ExtPenBase{
    
    private final String styleName;
    
    public ExtPen(int style, int width, int brushStyle, Color2 color, int hatch, float[] dashes){
        super(style, width, brushStyle, color, hatch, dashes);
        styleName = "AndroidExtGDIPen";
    }
    
    @Override
    public final void apply(Pair2 pair2, DeviceContext dc){
        Paint p = (Paint) pair2.second;
        // The width is scaled by the device context before any style rule sees it, so the width
        // tests below work on the scaled value.
        double lineWidth = dc.scaleX(width);
        // pen type, basic style, end cap and join bits of the style
        int penStyle = (style & 0xF0000);
        int stType = (style & 0xF);
        int endcap = (style & 0xF00);  
        int join = (style & 0xF000);    
        
        // Round cap and round join stay in effect when the cap or join bits hold neither of the
        // values tested below.
        Paint.Cap lineCap = Paint.Cap.ROUND;
        Paint.Join lineJoin = Paint.Join.ROUND;
        com.tf.common.imageutil.mf.data.Pen pen;
        
        // Pen type 0x10000 uses the stroke table in Pen and ignores the cap and join bits. Any
        // other type decodes them; for example, style 0x1202 gets BUTT caps from 0x200, BEVEL
        // joins from 0x1000 and dash style 2.
        if(penStyle == 0x10000){
            pen = Pen.createStrokeStyle(stType, lineWidth);
        }else{        
            if(endcap == 0x100){
                lineCap = Paint.Cap.SQUARE;
            }else if(endcap == 0x200){
                lineCap = Paint.Cap.BUTT;
            }
            
            if(join == 0x1000){
              lineJoin = Paint.Join.BEVEL;
            }else if(join == 0x2000){
              lineJoin = Paint.Join.MITER;
            }        
            
            // Style 7 takes its dash lengths from the array passed to the constructor instead of a
            // fixed pattern.
            if(stType == 7){
                System.err.println("PenStyle : "+stType);
                if(dashes != null){
                    for (float d : dashes) {
                        Object[] args = new Object[1];
                        args[0] = d;               
                    }       
                }
                
                pen = new com.tf.common.imageutil.mf.data.Pen((float)lineWidth, lineCap, lineJoin, 10, dashes, 0); 
            }else{
                // A scaled width above 1 turns every dash style except 5 and 6 into a solid line,
                // so style 2 at width 3 draws solid. A width of exactly 0 is raised to 1.
                if (lineWidth > 1 && stType != 5 && stType != 6) {
                    stType = 0;
                }
                
                if (lineWidth == 0){
                    lineWidth = 1;
                }
                
                switch (stType) {
                case 0:
                    pen = new com.tf.common.imageutil.mf.data.Pen((float)lineWidth, lineCap, lineJoin, 10);
                    break;
                case 1:
                    pen = new com.tf.common.imageutil.mf.data.Pen((float)lineWidth, lineCap, lineJoin, 10, new float[] {(float) 10.0, (float) 8.0}, 0);
                    break;
                case 2:
                    pen = new com.tf.common.imageutil.mf.data.Pen((float)lineWidth, lineCap, lineJoin, 10, new float[] {(float) 2.0, (float) 4.0}, 0);
                    break;
                case 3:
                    pen = new com.tf.common.imageutil.mf.data.Pen((float)lineWidth, lineCap, lineJoin, 10, new float[] {(float) 10.0, (float) 8.0, (float) 2.0, (float) 8.0}, 0);
                    break;
                case 4:
                    pen = new com.tf.common.imageutil.mf.data.Pen((float)lineWidth, lineCap, lineJoin, 0, new float[] {(float) 10.0, (float) 4.0, (float) 2.0, (float) 4.0, (float) 2.0, (float) 4.0}, 0);
                    break;
                case 5: // 1 pixel 
                    pen = new com.tf.common.imageutil.mf.data.Pen(1, lineCap, lineJoin, 10);
                    break;
                case 6:
                    pen = new com.tf.common.imageutil.mf.data.Pen((float)lineWidth);
                    break;
                // An unknown style falls back to a solid pen.
                default:                          
                    pen = new com.tf.common.imageutil.mf.data.Pen((float)lineWidth, lineCap, lineJoin, 10);
                    break;
                }
            }
        }
        
        // No Paint colour is set here. A base pen applied next runs afterwards and so may change
        // any of these values.
        p.setStrokeCap(pen.cap);
        p.setStrokeJoin(pen.join);
        p.setStrokeMiter(pen.miterLimit);
        p.setStrokeWidth(pen.width);
        p.setPathEffect(pen.pathEffect);
        
        if(this.basePen != null){
            this.basePen.apply(pair2, dc);
        }
        
        dc.pen = this;
    }
    
    @Override
    public final Object clone() {        
        float[] d = null;
        // An empty dash array is cloned as null, and width is cast to int for the constructor, so
        // any fractional part is dropped.
        if ((dashes != null) && (dashes.length != 0)) {
            d = dashes.clone();
        }
        return new ExtPen(style, (int) width, brushStyle, color, hatch, d);
    }
    
    @Override
    public final GdiObjectBase createBrush(int brushStyle) {        
        
        // Style 0 gives a solid brush in the pen colour, 1 gives a hollow brush and 2 gives a
        // hatched brush using hatch. Any other style returns null.
        GdiObjectBase b = null;

        switch (brushStyle) {
        case 0:
            b = new PatternBrush(color);
            break;
        case 1:
            b = new PatternBrush();
            break;
        case 2:
            b = new PatternBrush(hatch, color);
            break;
        default:
            break;
        }
        
        return b;
    }
}
