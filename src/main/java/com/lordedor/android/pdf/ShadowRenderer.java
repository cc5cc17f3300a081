package com.lordedor.android.pdf;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.tf.common.imageutil.CancelInfo;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.thinkdroid.common.app.DisplayConfig;
import com.tf.thinkdroid.drawing.view.ShapePaints;

final class ShadowRenderer {	
	/**
	 * Render the outer shadow of a shape.
	 * 
	 * @param canvas
	 *            the drawing canvas           
	 * @param shape
	 *            the shape to draw the outer shadow for.
	 * @param outerShadow
	 *            the style of the outer shadow
	 * @param left, top, right, bottom the frame of shape
	 * @param oriMatrix
	 *            the transform of the shape
	 * @param drawPath
	 *            the fill geometry
	 * @param lnPath
	 *            the line geometry
	 * @param oriPath
	 *            the geometry used for the line ends
	 * @param property
	 *            the shadow alpha
	 * @param isAutoColor
	 *            whether the shadow takes its automatic offsets
	 * @param strokeWidth
	 *            the stroke width
	 * @param tracer
	 *            the cancel info
	 */
	static void drawOuterShadow(Canvas canvas, IShape shape, OuterShadowFormat outerShadow,
								float left, float top, float right, float bottom,
								Matrix oriMatrix, com.tf.awt.geom.GeneralPath drawPath, com.tf.awt.geom.GeneralPath lnPath, com.tf.awt.geom.GeneralPath oriPath, 
								int property, boolean isAutoColor, 
								float strokeWidth, CancelInfo tracer){	
		boolean useTransparency = false;
		// A layer is used only when there is a fill and the alpha is below opaque.
		if(drawPath != null && property < 255) 
			useTransparency = true;

		int saveCount = canvas.save();			
		Matrix shadowMatrix = new Matrix();
		//Set shadow location
		float centerX = (float)(left + right * 0.5f + outerShadow.getDoubleProperty(OuterShadowFormat.ORIGIN_X) * right);
		float centerY = (float)(top + bottom * 0.5f + outerShadow.getDoubleProperty(OuterShadowFormat.ORIGIN_Y) * bottom);
        
		float skewX = (float)outerShadow.getDoubleProperty(OuterShadowFormat.SKEW_X);
		float skewY = (float)outerShadow.getDoubleProperty(OuterShadowFormat.SKEW_Y);
		float scaleX = (float)outerShadow.getDoubleProperty(OuterShadowFormat.SCALE_X);
		float scaleY = (float)outerShadow.getDoubleProperty(OuterShadowFormat.SCALE_Y);
		float persX = (float)outerShadow.getDoubleProperty(OuterShadowFormat.PERSPECTIVE_X);
        float persY = (float)outerShadow.getDoubleProperty(OuterShadowFormat.PERSPECTIVE_Y);
        // Any negative perspective Y is clamped to one of two fixed values; positive values pass
        // unchanged.
        if (persY < -0.0002f) {
        	persY = -0.0045f;
        } else if (persY < 0.0f) {	
        	persY = -0.002f;
        }
                
        float translateX = outerShadow.getIntProperty(OuterShadowFormat.OFFSET_X);
    	float translateY = outerShadow.getIntProperty(OuterShadowFormat.OFFSET_Y);                         
        
		if (isAutoColor) {
        	//Set shadow distance
			int poisonType = outerShadow.getIntProperty(OuterShadowFormat.SHADOW_TYPE);
			switch(poisonType){
			// Type 1 takes the alternate offsets, and type 5 mirrors the offsets.
			case 1:
				translateX = outerShadow.getIntProperty(OuterShadowFormat.ALT_OFFSET_X);
				translateY = outerShadow.getIntProperty(OuterShadowFormat.ALT_OFFSET_Y);
				break;
			case 5:
				translateX = translateX * -1;
				translateY = translateY * -1;
	    		break;
    		}
        }
		
		// EMU to pixels
        translateX = translateX * DisplayConfig.averageDpi/914400.0F;
		translateY = translateY * DisplayConfig.averageDpi/914400.0F;

        float[] shadowPoints = new float[] {
        		scaleX, skewX, translateX,
        		skewY, scaleY, translateY,
        		persX, persY, 1
        };
        shadowMatrix.setValues(shadowPoints);
        
        // draw shadow shape at position
        shadowMatrix.preTranslate(-centerX, -centerY);
        shadowMatrix.postTranslate(centerX, centerY);
        //Shadow transform, then shape transform
        canvas.concat(shadowMatrix);
        canvas.concat(oriMatrix);
        
        if(useTransparency){//Use transparency
        	// Pixels drawn at full alpha in the layer get the shadow alpha once, even where fill
        	// and line overlap.
        	canvas.saveLayerAlpha(null, property, Canvas.ALL_SAVE_FLAG);
        }
        
        //Draw shadow fill
        if(drawPath != null){
        	Paint paint = ShapePaints.createShadowPaint(shape, outerShadow, isAutoColor);            
        	if(useTransparency){
        		paint.setAlpha(255);
        	}
	        ((PdfCanvas)canvas).drawGeometry(drawPath, paint);	           	       	               	        
        }
        
        //Draw shadow line
        if(lnPath != null){
        	Paint paint = ShapePaints.createShadowPaintForLine(canvas, shape, outerShadow, isAutoColor, strokeWidth, tracer);
        	if (useTransparency) {
				paint.setPathEffect(null);
				paint.setAlpha(255);
			}
        	ShapeDrawer.drawLineEnds(canvas, shape.getLineFormat(), lnPath, paint, true);
        }
        
        //Pop composite mode for transparency shadow 
        if(useTransparency){
        	// Pops only the alpha layer, leaving the shadow transform in place for the line ends.
        	canvas.restore();
        }

        //Draw shadow line ends
        if(oriPath != null){
        	Paint paint = ShapePaints.createShadowPaintForLine(canvas, shape, outerShadow, isAutoColor, strokeWidth, tracer);            	
        	LineFormat lf = shape.getLineFormat();
        	if(lnPath != null){
        		// With a line path present, the end geometry is drawn plainly. Otherwise it goes
        		// through the styled line drawing.
        		ShapeDrawer.drawLineEnds(canvas, lf, oriPath, paint, false);
        	} else {
        		ShapeDrawer.drawLineEnds(canvas, lf, oriPath, paint, true);
        	}
        }
        // Undoes every save, including the transforms, whatever path was taken.
        canvas.restoreToCount(saveCount);
	}
	
}
