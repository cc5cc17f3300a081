/*
 * Applies a GDI brush to an Android Paint as a solid colour, a hollow brush or a tiled 8x8 hatch
 * pattern. Hatch tiles are cached in static arrays indexed by hatch number and shared by every
 * PatternBrush. Each entry is remembered with the line and background colours it was drawn with.
 * apply sets the shader or the colour according to type and records the brush as the device
 * context's current brush. clone copies the fields and shares the shader.
 */
package com.tf.common.imageutil.mf.gdi;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import com.tf.common.imageutil.mf.data.Color2;

public final class PatternBrush extends GdiObjectBase<Bitmap>{
    
    /**
     * apply sets this for hatched brushes, the default branch of apply installs it, and clone
     * shares it.
     */
    private BitmapShader patternShader;
    
    /**
     * Holds one slot per hatch number 0 to 5, filled lazily by apply.
     */
    private static BitmapShader[] hatchShaders = null;

    /**
     * Line and background colours each cached hatch shader was built with.
     */
    private static int[] hatchColors = new int[6];
    private static int[] hatchBackgrounds = new int[6];

    static{
        hatchShaders = new BitmapShader[6];
        
    }

    public PatternBrush(){
        super();
    }
    
    public PatternBrush(int hatchStyle, Color2 color) {
        super(hatchStyle, color);
    }    

    public PatternBrush(Color2 backgroundColor) {
        super(backgroundColor);
    }

    public PatternBrush(Bitmap pattern) {
        super(pattern);
    }

    @Override
    public final void apply(Pair2 pair2, DeviceContext dc){
        Paint p = (Paint) pair2.second;
        
        // hatched brush: build or reuse the cached 8x8 hatch shader
        if(this.type == 2){
            BitmapShader patternShader = null;
            // Hatch numbers outside 0 to 5 leave patternShader null, so the Paint's existing
            // shader is left in place by the switch below.
            if(this.handle >= 0 && this.handle <= 5){
                // With bkMode 2 the tile background is the device context's text colour; otherwise
                // it is transparent. This value is part of the cache key.
                int background = dc.bkMode == 2 ? dc.textColor.value : Color.TRANSPARENT;
                // Reuse needs all three to match. For example, a red diagonal brush followed by a
                // blue one rebuilds slot 2, and a later red one rebuilds it again.
                if(hatchShaders[this.handle] != null
                        && hatchColors[this.handle] == this.bounds.value
                        && hatchBackgrounds[this.handle] == background){
                    patternShader = hatchShaders[this.handle];
                }else{
                    Bitmap bm = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                    
                    
                    Canvas canvas = new Canvas(bm);
                    
                    Paint paint = new Paint();
                    
                    if (dc.bkMode == 2){
                        paint.setColor(dc.textColor.value);
                    }    
                    else {
                        paint.setColor(Color.TRANSPARENT);
                    }
                    // The background is filled first, then the hatch lines are drawn over it in
                    // the brush colour.
                    canvas.drawRect(0,0,8,8, paint);
                    
                    paint.setColor(this.bounds.value);
                    switch(this.handle){
                        case 0: // horizontal
                            canvas.drawLine(0,3,8,3, paint); 
                            break;
                        case 1: // vertical
                            canvas.drawLine(3,0,3,8, paint);
                            break;
                        case 2: // diagonal
                            canvas.drawLine(0,0,8,8, paint);
                            break;
                        case 3: // reverse diagonal
                            canvas.drawLine(0,7,7,0, paint);
                            break;
                        case 4: // cross
                            canvas.drawLine(3,0,3,8, paint);
                            canvas.drawLine(0,3,8,3, paint);
                            
                            break;
                        case 5: // diagonal cross
                            canvas.drawLine(0,0,8,8, paint);
                            canvas.drawLine(0,7,7,0, paint);
                            break;
                    }
                    
                    // The cached tile keeps the background and line colour it was built with;
                    // a brush with other colours builds a new one.
                    hatchColors[this.handle] = this.bounds.value;
                    hatchBackgrounds[this.handle] = background;
                    hatchShaders[this.handle] =  new BitmapShader(bm, 
                                                            Shader.TileMode.REPEAT, 
                                                            Shader.TileMode.REPEAT);
                    patternShader = hatchShaders[this.handle];
                }
            }
            this.patternShader = patternShader;
        }
                
        // Type 0 fills with the brush colour only when one is set, clearing any shader left by an
        // earlier brush. Type 1 clears the shader and paints transparent. Every other type
        // installs the pattern shader if there is one.
        switch(type){
            case 0:
                if(bounds != null){
                    p.setShader(null);
                    p.setStyle(Paint.Style.FILL);
                    p.setColor(this.bounds.value);
                }
                break;
            case 1:
                p.setShader(null);
                p.setColor(Color.TRANSPARENT);
                break;
            default:
                if(this.patternShader != null){
                    p.setShader(this.patternShader);
                }
                break;
        }
        dc.brush = this;
    }
    
    
    @Override
    public final String toString(){
        StringBuilder sb = new StringBuilder();
        
        sb.append("GDIBrush: [");
        sb.append("Color:");sb.append(this.bounds);    
        sb.append("\t");
        sb.append("Style:");sb.append(this.type); 
        sb.append("\t");
        sb.append("Hatch:");sb.append(this.handle);
        sb.append("\t");
        sb.append("Pattern:");sb.append(this.patternShader);
        sb.append("]");
        
        return sb.toString();
    }
    
    @Override
    public final Object clone(){
        PatternBrush result = new PatternBrush();
        result.type = this.type;
        result.handle = this.handle;   
        // A missing colour becomes Color2.WHITE in the copy, and a present one is copied into a
        // new Color2. The shader and bitmap references are shared with the original.
        if (this.bounds != null) {            
            result.bounds = new Color2(this.bounds.value);
        }
        else {
            result.bounds = Color2.WHITE;    
        }
        result.patternShader = this.patternShader;
        result.bitmap = bitmap;
        return result;
    }
}
