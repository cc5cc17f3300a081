/*
 * Base type for a drawable page node: it keeps bounds, colour, a rectangular clip and clip paths
 * directly, and keeps less common attributes in a PaintState that setters create on first use.
 * Getters return defaults such as 0, null or false when no PaintState exists, and setOpacity,
 * setStrokeOpacity and setBlendMode skip creating one for their default values. Subclasses
 * override draw and call applyPaint to turn the PaintState into Paint settings; the cap and join
 * bits written by setStrokeCap and setStrokeJoin are read back there through hasFlag.
 */
package com.tf.thinkdroid.pdf.render;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.tf.thinkdroid.pdf.pdf.PDFFunction;

import java.util.Vector;

public abstract class RenderNode {

    public XYRect clip;
    public XYRect bounds;
    /**
     * Null until a setter needs it; each accessor below checks for null first.
     */
    protected PaintState style;
    public int color;
    protected Path[] clipPaths;

    /**
     * Requires a non-null style, since style.flags is read at once. Flag 0x1 turns anti-aliasing
     * off; cap and join bits (0x30, 0xC0) are only applied when set, so otherwise the caller's
     * defaults stay.
     */
    protected final void applyPaint(Paint paint, PageDrawer drawer) {
        if ((style.flags & 0x1) != 0) {
            paint.setAntiAlias(false);
        }
        
        if ((style.flags & 0x30) != 0) {
            if (hasFlag(((char)0x10))) { //0x10 = strokeCap round
                paint.setStrokeCap(Paint.Cap.ROUND);
            } else if (hasFlag(((char)0x20))) { // 0x20 = strokeCap square 
                paint.setStrokeCap(Paint.Cap.SQUARE);
            }            
        }
        if ((style.flags & 0xC0) != 0) {
            if (hasFlag(((char)0x40))) { //0x40 = join round
                paint.setStrokeJoin(Paint.Join.ROUND);
            } else if (hasFlag(((char)0x80))) { // 0x80 = join bevel
                paint.setStrokeJoin(Paint.Join.BEVEL);
            }           
        }

        // A blend mode is applied only while both fill and stroke are fully opaque; with any
        // transparency the paint keeps the transfer mode the caller set.
        if ((style.blendMode != 0) && (style.alpha == 0xFF) && (style.strokeAlpha == 0xFF)) {
        	 // Codes not listed below fall back to SRC_OVER.
        	 PorterDuff.Mode mode = PorterDuff.Mode.SRC_OVER;
        
        	 switch (style.blendMode) {
            case 1:
            	mode = PorterDuff.Mode.MULTIPLY;
                break;
            case 2:
            	mode = PorterDuff.Mode.SCREEN;
                break;
            case 4:
            	mode = PorterDuff.Mode.DARKEN;
                break;
            case 5:
            	mode = PorterDuff.Mode.LIGHTEN;
                break;
            
            case 10:
            	// drawn with the inverted color
            	mode = PorterDuff.Mode.SRC_OVER;  
            	
            	// Inverts each RGB byte of the node colour and forces full alpha: colour 0x336699
            	// becomes 0xFFCC9966.
            	int r = (color >> 16) & 0xFF;
            	int g = (color >> 8) & 0xFF;
            	int b = (color) & 0xFF;
                
            	r = 0xFF - r;
            	g = 0xFF - g;
            	b = 0xFF - b;
            	
            	int col = (0xFF << 24) | (r << 16 ) | (g << 8) | b;

            	paint.setColor(col);    
            	break;
            case 15:
            	mode = PorterDuff.Mode.MULTIPLY ;
				break;
            }
          
          paint.setXfermode(new PorterDuffXfermode(mode));
        }

        // Only the fill alpha is applied here; stroke alpha is left to the caller.
        if (style.alpha != 0xff) {
            paint.setAlpha(style.alpha);
        }
        // Dash lengths and phase are in page units and are scaled to device pixels. A one-element
        // array is duplicated because DashPathEffect needs at least two intervals: [3] at scale 2
        // becomes [6, 6]. An empty array yields two zero intervals.
        if (style.dashArray != null) {
            int l = style.dashArray.length;
            float[] array = new float[Math.max(l, 2)];
            float width = (float)drawer.scaleNumerator / drawer.scaleDenominator;

            for (int i = 0; i < l; i++) {
                array[i] = style.dashArray[i] * width;
            }
            if (l == 1) {
                array[1] = array[0];
            }
            DashPathEffect dashEffect = new DashPathEffect(array, width * style.dashPhase);
            paint.setPathEffect(dashEffect);
        }
    }

    /**
     * Children are stored through setChildren only when non-null, so a node without children gets
     * no PaintState here.
     */
    public RenderNode(XYRect bounds, int color, XYRect clip, Path[] clipPaths, Vector<RenderNode> childrenRn) {
        this.bounds = bounds;
        this.color = color;
        this.clip = clip;
        this.clipPaths = clipPaths;

        if (childrenRn != null)
            setChildren(childrenRn);
    }

    /**
     * Maps page-space bounds to device space: bounds x 10, y 20, width 40, height 30 at scale 2
     * with offset (5, 0) give (25, 40, 105, 100).
     */
    public static RectF mapBounds(XYRect bounds, PageDrawer drawer) {
        float scale = (float)drawer.scaleNumerator / drawer.scaleDenominator;
        float x1 = drawer.offsetX + scale * bounds.x;
        float y1 = drawer.offsetY + scale * bounds.y;
        float x2 = drawer.offsetX + scale * (bounds.x + bounds.width);
        float y2 = drawer.offsetY + scale * (bounds.y + bounds.height);
        return new RectF(x1, y1, x2, y2);
    }

    /**
     * Estimated memory footprint: 44 with bounds or 20 without, 24 for a clip, and 12 for a
     * PaintState plus extras for its dash array, children and dimension. Bounds, clip and a
     * 4-entry dash give 44 + 24 + 12 + 16 + 16 = 112.
     */
    public int sizeInBytes() {
        int l = 0;
        if (bounds != null) {
            l += 44;
        } else {
            l += 20;
        }
        if (clip != null) {
            l += 24;
        }
        if (style != null) {
            l += 12;
            if (style.dashArray != null) {
                l += 16 + style.dashArray.length * 4;
            }
            if (style.children != null) {
                l += 16;
            }
            if (style.dimension != null) {
                l += 24;
            }
        }
        return l;
    }
    
    /**
     * Fully opaque nodes without a PaintState create none. The product is truncated, so 0.5 gives
     * 127.
     */
    public final void setOpacity(double opacity) {
        if ((opacity == 1.0D) && (style == null)) {
            return;
        }

        if (style == null) {
            style = new PaintState(this);
        }

        style.alpha = (char)(int)(255D * opacity);
    }
    
    /**
     * Blend mode 0 is the default, so it creates no PaintState when none exists.
     */
    public final void setBlendMode(int blendMode) {
        if ((blendMode == 0) && (style == null)) {
            return;
        }
        if (style == null) {
            style = new PaintState(this);
        }
        style.blendMode = (char)blendMode;
    }
    
	public final void setDimension(int width, int height) {
		if (style == null) {
			style = new PaintState(this);
		}
		style.dimension = new PageSize(width, height);

	}

    public final void setImage(PDFFunction image) {
        if (style == null) {
            style = new PaintState(this);
        }
        style.image = image;
    }

    /**
     * Draws nothing by default; subclasses provide the drawing.
     */
    public void draw(PageDrawer pagedrawer) {
    }

    public final void setChildren(Vector<RenderNode> childrenRn) {
        if (style == null) {
            style = new PaintState(this);
        }

        style.children = childrenRn;
    }

    /**
     * The values are copied, so later changes to the caller's array do not affect this node; a
     * null array throws at dashArray.length.
     */
    public final void setDashArray(float[] dashArray, float dashPhase) {
        if (style == null) {
            style = new PaintState(this);
        }
        int l = dashArray.length;
        style.dashArray = new float[l];
        System.arraycopy(dashArray, 0, style.dashArray, 0, l);
        style.dashPhase = dashPhase;
    }

    public final void setClipPaths(Path[] path) {
        clipPaths = path;
    }

    /**
     * True when any bit of flag is set in the PaintState, false when there is none.
     */
    public final boolean hasFlag(char flag) {
        if (style == null) {
            return false;
        } else {
            return (flag & style.flags) != 0;
        }
    }

    /**
     * Frees the decoded bitmaps of direct ImageObject children only; nested groups are not
     * visited.
     */
    public void releaseImages() {
        if (style == null || style.children == null) {
            return;
        }

        int l = style.children.size();

        for (int i = 0; i < l; i++) {
            RenderNode rn = style.children.elementAt(i);

            if (rn instanceof ImageObject) {
                ImageObject imageObject = (ImageObject)rn;
                if (imageObject.image != null) {
                	imageObject.image.recycle(); 
                	imageObject.image.setCachedImage(null);
                }
            }
        }
    }

    public final void addFlag(char flag) {
        if (style == null) {
            style = new PaintState(this);
        }
        style.flags |= flag;
    }

    public final void setStrokeOpacity(double opacity) {
        if ((opacity == 1.0D) && (style == null)) {
            return;
        }

        if (style == null) {
            style = new PaintState(this);
        }

        style.strokeAlpha = (char)(int)(255D * opacity);
    }

    public final void setGroupCount(int groupCount) {
        if (style == null) {
            style = new PaintState(this);
        }
        style.groupCount = groupCount;
    }

    /**
     * Creates a PaintState even when only clearing a bit.
     */
    public final void clearFlag(char flag) {
        if (style == null) {
            style = new PaintState(this);
        }
        style.flags &= (~flag); 
    }

    /**
     * Codes 0, 1 and 2 leave at most one of bits 0x10 and 0x20 set; any other code creates the
     * PaintState but changes no flags.
     */
    public final void setStrokeCap(int strokeCap) {
        if (style == null) {
            style = new PaintState(this);
        }

        switch (strokeCap) {
        case 0:
            clearFlag(((char)0x10));
            clearFlag(((char)0x20));
            break;

        case 1:
            addFlag(((char)0x10));
            clearFlag(((char)0x20));
            break;

        case 2:
            clearFlag(((char)0x10));
            addFlag(((char)0x20));
            break;
        }
    }

    public final Path[] getClipPaths() {
        return clipPaths;
    }

    /**
     * Same scheme as setStrokeCap, using bits 0x40 and 0x80, which applyPaint maps to round and
     * bevel joins.
     */
    public final void setStrokeJoin(int strokeJoin) {
        if (style == null) {
            style = new PaintState(this);
        }
        switch (strokeJoin) {
        case 0:
            clearFlag(((char)0x40));
            clearFlag(((char)0x80));
            break;

        case 1:
            addFlag(((char)0x40));
            clearFlag(((char)0x80));
            break;

        case 2:
            clearFlag(((char)0x40));
            addFlag(((char)0x80));
            break;
        }
    }

    /**
     * True when either the fill or the stroke alpha is below 255.
     */
    public final boolean hasAlpha() {
        if (style == null) {
            return false;
        }
        return (style.alpha < 255) || (style.strokeAlpha < 255);
    }

    public final int getBlendMode() {
        if (style == null) {
            return 0;
        }
        return style.blendMode;
    }

    public final void setLayer(int layer) {
        if (style == null) {
            style = new PaintState(this);
        }
        style.layer = layer;
    }

    public final Vector<RenderNode> getChildren() {
        if (style == null) {
            return null;
        } else {
            return style.children;
        }
    }

    public final int getGroupCount() {
        if (style == null) {
            return 0;
        } else {
            return style.groupCount;
        }
    }

    /**
     * Looks only at the first child; an empty children vector makes elementAt(0) throw.
     */
    public final ImageObject getFirstImage() {
    	
    	if (style == null) {
    		return null;
    	} else if (style.children == null) {
    		return null;
    	} else {   		
    		if (style.children.elementAt(0) instanceof ImageObject) {
    			return (ImageObject)style.children.elementAt(0);
    		}
    		return null;
    	}           
    }
	
	public final PageSize getDimension() {
		if (style == null) {
			return null;
		}
		return style.dimension;
	}

    public final int getLayer() {
        if (style == null) {
            return 0;
        }
        return style.layer;
    }

}
