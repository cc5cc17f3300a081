/*
 * Draws a metafile by rendering it once, lazily, into a Drawable sized from the first draw's
 * bounds, then scaling that cached result into the bounds on every draw. The source picture board
 * is disposed after a successful render, so sizes come from the board before that and from the
 * rendered Drawable afterwards.
 */
package com.tf.thinkdroid.common.image;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.util.Log;

import com.tf.common.imageutil.ImageEffectStyle;
import com.tf.common.imageutil.util.ImageFormatDetector;
import com.seltatec.io.RoBinary;

import com.tf.awt.Dimension;

/**
 * 
 * MetaFile을 위한 Drawable.
 *
 */
public final class TFMetaFileDrawable extends Drawable{
	int maxWidth;
	int maxHeight;
	Drawable renderedDrawable;
	Rect drawRect;
	private boolean canRender = true;
	private boolean rendering = false;
	TFMetaPictureBoardWrapper pictureBoard;
		
	/**
	 * A decoding failure is only logged; pictureBoard then stays null, so draw paints nothing and
	 * the intrinsic sizes return -1.
	 */
	public TFMetaFileDrawable(RoBinary binary){
		try
		{
			int format = ImageFormatDetector.getImageFormatType(binary);
			pictureBoard = new TFMetaPictureBoardWrapper(binary, format);
		}
		catch(Throwable t){
			Log.e("TFMetaFileDrawable", "Error creating PictureBoard for MetaFile");
			t.printStackTrace();
		}
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		Rect dRect = copyBounds();
		// Rendering succeeds at most once, and the rendering flag blocks re-entry while it runs.
		if (pictureBoard != null && canRender && !rendering && renderedDrawable == null) {
			drawRect = dRect;
			rendering = true;
			int cWidth = dRect.width();
			int cHeight = dRect.height();
			int mWidth = pictureBoard.getWidth();
			int mHeight = pictureBoard.getHeight();
			
			// The target size keeps the bounds' aspect ratio, clamped to the metafile size and to
			// maxWidth or maxHeight when those are positive. For example, bounds of 800x400 with a
			// 500x500 metafile give a ratio of 2.0, clamp to 500x400, then set the height to 500/2
			// = 250, giving 500x250.
			float rateOfCanvas = (float)cWidth / cHeight;
			if (maxWidth > 0){
				mWidth = Math.min(mWidth, maxWidth);
			}
			if (maxHeight > 0) {
				mHeight = Math.min(mHeight, maxHeight);
			}
			cWidth = cWidth > mWidth ? mWidth : cWidth;
			cHeight = cHeight > mHeight ? mHeight : cHeight;
			
			if (rateOfCanvas >=1){
				cHeight = (int)(cWidth/rateOfCanvas);
			} else {
				cWidth = (int)(cHeight * rateOfCanvas);
			}
			// Zero-sized bounds end here: a zero height makes the ratio infinite or NaN, which
			// drives one side to 0, so a 300x300 fallback is used instead.
			if (cWidth <= 0 || cHeight <= 0){
				cWidth = 300;
				cHeight = 300;
			}
			
			Dimension targetDimension = new Dimension(cWidth, cHeight);
			try
			{
				Drawable tempDrawable = pictureBoard.createDrawable(targetDimension.width, targetDimension.height, new ImageEffectStyle());
				// The board is released right after a successful render, since only the rendered
				// Drawable is used from then on.
				pictureBoard.dispose();
				pictureBoard = null;
				
				renderedDrawable = tempDrawable;
			}catch (Throwable t){
				// An OutOfMemoryError stops all further render attempts; any other error leaves
				// canRender set, so the next draw tries again.
				if ((t instanceof OutOfMemoryError)) {
					canRender = false;
				}
				t.printStackTrace();
			}
			rendering = false;
		}
		
		if(renderedDrawable != null) {
			// A PictureDrawable is drawn through its Picture straight into the bounds, which
			// scales it; other kinds are given the bounds and draw themselves.
			if (renderedDrawable instanceof PictureDrawable) {
				canvas.drawPicture(((PictureDrawable)renderedDrawable).getPicture(), dRect);
			} else {
				renderedDrawable.setBounds(dRect);
				renderedDrawable.draw(canvas);
			}
		}
	}

	@Override
	public int getIntrinsicWidth(){
		// Prefers the rendered size, then the source size; -1 tells callers there is no intrinsic
		// size.
		if (renderedDrawable != null) {
			return renderedDrawable.getIntrinsicWidth();
		} else if (pictureBoard != null) {
			return pictureBoard.getWidth();
		} else {
			return -1;
		}
	}
	
	@Override
	public int getIntrinsicHeight(){
		if (renderedDrawable != null) {
			return renderedDrawable.getIntrinsicHeight();
		} else if (pictureBoard != null) {
			return pictureBoard.getHeight();
		} else {
			return -1;
		}
	}

	public int getOpacity(){
		return PixelFormat.UNKNOWN;
	}

	public void setAlpha(int alpha) {
	}

	public void setColorFilter(ColorFilter colorFilter){
	}
}
