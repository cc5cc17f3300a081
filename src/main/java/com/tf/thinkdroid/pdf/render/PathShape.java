/*
 * Draws one vector path of a page onto the drawer's canvas, scaling it by
 * scaleNumerator/scaleDenominator and shifting it by the drawer offsets. draw resets the drawer's
 * shared Paint, lets the node's PaintState adjust it through applyPaint, and applies the
 * rectangular clip and clip paths inside a save/restore pair before filling and/or stroking. When
 * the node has children, drawGroup instead renders them into an offscreen bitmap and uses that
 * bitmap as the alpha of this path's shape before compositing it onto the page. sizeInBytes
 * extends the base estimate with the path's point storage.
 */
package com.tf.thinkdroid.pdf.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.thinkdroid.pdf.pdf.PdfImageDecoder;

import java.util.Vector;

public class PathShape extends RenderNode {
    public float strokeMiter;
    public short pointCount;
    public float strokeWidth;
    public short flags;
    public Path path;

    /**
     * strokeMiter starts at 10, and flags and pointCount are narrowed to short, so only their low
     * 16 bits are kept.
     */
    public PathShape(XYRect bounds, int color, float strokeWidth, Path path, int flags, int pointCount, XYRect clip, Path[] clipPaths, Vector<RenderNode> childrenShapes) {
        super(bounds, color, clip, clipPaths, childrenShapes);
        this.path = path;
        this.flags = (short)flags;
        this.strokeWidth = strokeWidth;
        this.pointCount = (short)pointCount;
        this.strokeMiter = 10.0f;
    }

    @Override
    public final int sizeInBytes() {
        // Adds 8 to the base estimate, plus 16 and 4 per point when a path is present: with 10
        // points that is 8 + 16 + 40 = 64 on top of the base.
        int l = 8 + super.sizeInBytes();
        if (this.path != null) {
            l += 16 + this.pointCount * 4;
        }
        return l;
    }

    @Override
    public final void draw(PageDrawer drawer) {
        int i, j;
        // Nodes whose bounds miss the drawer's visible region are skipped before any paint or
        // canvas state is touched.
        if (! XYRect.intersects(bounds, drawer.visibleRegion))
            return;
        RectF clipRect = null;
        boolean fill = false;
        boolean stroke = false;

        Canvas canvas = drawer.canvas;
        Paint paint = drawer.paint;

        // The drawer's Paint is shared across nodes, so transfer mode, dash effect, alpha and
        // colour left by an earlier node are reset first; the colour is forced opaque because
        // transparency is applied separately through setAlpha.
        paint.setXfermode(null);
        paint.setPathEffect(null);
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        paint.setColor(color | 0xFF000000);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeMiter(this.strokeMiter);
        // Bit 0x1 of the node's own flags requests a fill and bit 0x2 a stroke; both may be set.
        if ((flags & 0x1) != 0) {
            fill = true;
        }
        if ((flags & 0x2) != 0) {
            stroke = true;
        }
        boolean hasAlpha = hasAlpha();
        if ((flags & 0x8) != 0) { //0x8 = round join
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
        } else {
            paint.setStrokeJoin(Paint.Join.MITER);
            paint.setStrokeCap(Paint.Cap.BUTT);
        }
        // applyPaint runs after the defaults above so the PaintState can override cap, join,
        // colour and alpha. PaintState flag 0x4 suppresses the fill and 0x8 the stroke; if nothing
        // drawable remains, the method returns before canvas.save, so no restore is owed.
        if (style != null) {
            applyPaint(paint, drawer);
            if ((!fill || hasFlag(((char)0x4))) && 
            		(!stroke || hasFlag(((char)0x8))))
                return;
            if (hasFlag(((char)0x4)))
                fill = false;
            if (hasFlag(((char)0x8)))
                stroke = false;
        }
        canvas.save();

        // With scale 3/2 = 1.5 and offset (5, 5), a path point (10, 20) lands at (20, 35). The
        // result goes into the drawer's reusable scratch path, which rewind empties first.
        float scale = (float)drawer.scaleNumerator / drawer.scaleDenominator;
        float scale2 = scale;
        Matrix matrix = drawer.matrix;
        Path p = drawer.path;
        p.rewind();
        matrix.reset();
        matrix.setScale(scale, scale2);
        matrix.postTranslate(drawer.offsetX, drawer.offsetY);
        path.transform(matrix, p);
        // The clip rectangle is mapped with the same scale and offset as the path.
        if (this.clip != null) {
            clipRect = this.clip.toRectF();
            clipRect.left = clipRect.left * scale + drawer.offsetX;
            clipRect.top = clipRect.top * scale + drawer.offsetY;
            clipRect.right = clipRect.right * scale + drawer.offsetX;
            clipRect.bottom = clipRect.bottom * scale + drawer.offsetY;
            canvas.clipRect(clipRect);
        }
        // Each clip path is transformed into the same scratch Path and clipped in turn, so the
        // canvas clip becomes the intersection of all of them.
        if (clipPaths != null) {
            Path clipPath = new Path();
            for (i = 0, j = clipPaths.length; i < j; i++) {
                clipPaths[i].transform(matrix, clipPath);
                canvas.clipPath(clipPath);
            }
        }
        // Errors and exceptions are caught and logged so one failing path does not abort the page,
        // and execution still reaches canvas.restore.
        try {
        	Vector<RenderNode> childrenShapes = getChildren();
        	if (childrenShapes != null) {
        		drawGroup(drawer, p, clipRect, fill, stroke, childrenShapes);
        	} else {
        		// A replacement colour of -1 means none; otherwise it replaces only nodes whose
        		// colour is exactly 0xFFFFFF.
        		if ((drawer.colorSettings.replacementColor != -1) && (color == 0xFFFFFF)) {
	                paint.setColor(drawer.colorSettings.replacementColor);
	            }
	            if (fill) {
	                if (hasAlpha)
	                    paint.setAlpha(style.alpha);
	                paint.setStyle(Paint.Style.FILL);
	                canvas.drawPath(p, paint);
	            }
	            if (stroke) {
	                // Stroke width is scaled to device pixels and never drawn thinner than 1:
	                // width 0.5 at scale 1.5 gives 0.75, raised to 1.
	                float width = strokeWidth * scale;
	                if (width < 1.0f)
	                    width = 1.0f;
	                paint.setStrokeWidth(width);
	                if (hasAlpha) {
	                    paint.setAlpha(style.strokeAlpha);
	                }
	                paint.setStyle(Paint.Style.STROKE);
	                canvas.drawPath(p, paint);
	                
	            }
        	}
        	
        } catch (Error e) {
        	System.err.println("Error rendering path");
        } catch (Exception e) {
        	System.err.println("Exception rendering path");
        }
        canvas.restore();
    }   
   
    /**
     * clipPath is this node's already transformed outline. The target area is the node's mapped
     * bounds cut to the viewport and clip rectangle, rounded outward to whole pixels: (10.2, 5.5,
     * 30.1, 20.0) becomes (10, 5, 31, 20), a 21 by 15 bitmap. An empty area returns without
     * drawing anything.
     */
    private void drawGroup(PageDrawer drawer, Path clipPath, RectF clipRect, boolean fill, boolean stroke, Vector<RenderNode> childrenShapes) {
    	RectF newBounds = mapBounds(this.bounds, drawer);
    			
    	RectF targetRect = new RectF(newBounds);
        targetRect.intersect(drawer.viewport.toRectF());

        if (clipRect != null) {
            targetRect.intersect(clipRect);
        }
        
        Rect targetDrawRect = new Rect();
        targetRect.roundOut(targetDrawRect);
        if (targetDrawRect.right <= targetDrawRect.left || targetDrawRect.bottom <= targetDrawRect.top) { 
            return;
        } 
        
        int targetWidth = targetDrawRect.right - targetDrawRect.left;
        int targetHeight = targetDrawRect.bottom - targetDrawRect.top;
           
        Bitmap tmpBmp = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
		Canvas tmpCanvas = new Canvas(tmpBmp);	
		Paint tmpPaint = new Paint();
		// Children are drawn through their own PageDrawer with the same scale, viewport and colour
		// settings; translating by the target's top-left corner maps device coordinates into
		// bitmap coordinates.
		PageDrawer subPageDrawer = new PageDrawer(tmpCanvas, tmpPaint, tmpBmp);
		subPageDrawer.init(drawer.scaleNumerator, drawer.scaleDenominator, 0, 0, drawer.viewport, drawer.colorSettings);
        tmpCanvas.translate(-targetDrawRect.left, -targetDrawRect.top);
        
        for (int i=0, j=childrenShapes.size(); i<j; i++) {
    		RenderNode rn = childrenShapes.elementAt(i);
    		// Image children are stretched from their full decoded size onto their mapped bounds
    		// with FILL, which scales each axis independently; PathShape children draw
    		// recursively, and other node types are skipped.
    		if (rn instanceof ImageObject) {
    			ImageObject imgObj = (ImageObject) rn;
    			PdfImageDecoder decoder = imgObj.image;
    			if ((decoder != null) && (decoder.getBitmap() != null)) {
    				RectF imgBounds = mapBounds(imgObj.bounds, drawer);
    				RectF srcRect = new RectF(0,0,decoder.getWidth(), decoder.getHeight());
    				    				
    				Matrix m = new Matrix();
    				m.setRectToRect(srcRect, imgBounds, Matrix.ScaleToFit.FILL);
    				tmpCanvas.drawBitmap(decoder.getBitmap(), m, tmpPaint);
    			}
    		} else if ( rn instanceof PathShape) {
    			((PathShape) rn).draw(subPageDrawer);
    		}
    	}
         
        // A second bitmap holds this node's own shape drawn opaque in its colour; without a stroke
        // it is filled even when the fill flag is off, and with one the style is stroke or
        // fill-and-stroke.
        Bitmap maskBmp = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
		Canvas maskCanvas = new Canvas(maskBmp);	
		Paint maskPaint = new Paint();
        
        //Mask bmp
   	    maskCanvas.translate(-targetDrawRect.left, -targetDrawRect.top);
   	    maskPaint.setColor(color | 0xFF000000);
        Paint.Style maskStyle = null;
        if (! stroke) {
        	maskStyle = Paint.Style.FILL;
        } else {
        	float maskStrokeWidth = strokeWidth * (((float)drawer.scaleNumerator) / drawer.scaleDenominator );
	        if (maskStrokeWidth < 1.0f) maskStrokeWidth = 1.0f;
	         
	        maskPaint.setStrokeWidth(maskStrokeWidth);
	        maskStyle = (!fill)? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE;
        }
   	   
   	    maskPaint.setStyle(maskStyle);
	    maskCanvas.drawPath(clipPath, maskPaint);	    	           
        int[] pixels = new int[targetWidth];
		int[] mask = new int[targetWidth];
		// the green channel of the rendered group becomes the alpha of the painted shape
		for (int y=0; y<targetHeight; y++) {
			tmpBmp.getPixels(pixels, 0, targetWidth, 0, y, targetWidth, 1);
			maskBmp.getPixels(mask, 0, targetWidth, 0, y, targetWidth, 1);
			for (int x=0; x<targetWidth; x++) {
				// Masking by 0xFF00 keeps the green byte in place, and shifting left by 16 moves
				// it into the alpha byte, so green 0x80 gives 0x80000000. Fully green pixels and
				// pixels outside the shape keep the mask's alpha unchanged.
				int alpha = pixels[x] & 0xFF00;
				if ((alpha == 0xFF00) || ((mask[x] & 0xFF000000) == 0) ) 
					continue;
								
				mask[x] = (mask[x] & 0x00FFFFFF) | (alpha << 16);				
			}
			maskBmp.setPixels(mask, 0, targetWidth, 0, y, targetWidth, 1);
		}
					   
		// The masked shape is drawn into the target rectangle with the drawer's paint, so blend
		// mode and alpha set by applyPaint also apply; both bitmaps are then recycled.
		drawer.canvas.drawBitmap(maskBmp, null, targetDrawRect, drawer.paint);
		
		tmpBmp.recycle(); tmpBmp = null;
		maskBmp.recycle(); maskBmp = null;
		
    }
}
