package com.tf.thinkdroid.show;

import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.thinkdroid.common.app.DisplayConfig;
import com.tf.thinkdroid.show.widget.SlideView;

import com.tf.awt.geom.Rectangle2D;

public final class ShowUtils {
    
    /**
     * A twip is 1/1440 inch. At 160 dpi, 1440 twips come to 160 pixels.
     */
    private static final float twipsToPixelScale = DisplayConfig.averageDpi / 1440.0f; // 1 TWip = 1/1440 inch
    private static final float pixelsToTwipsScale = 1.0f / twipsToPixelScale;

    /**
     * Shared monitor that serializes bitmap creation, recycling and decoding across the app.
     */
    public static final Object LOCK = new Object();
    
	public static TYPE_CLIPBOARD clipboardType = TYPE_CLIPBOARD.EXTERNAL; 

    public static final float twipsToPixels(float twips){
        return twips*twipsToPixelScale;
    }

    public static final float pixelsToTwips(float pixels){
        return pixels*pixelsToTwipsScale;
    }
    
    /** Twips to pixels (the model's unit to the screen's). */
    public static final float toPixels(float twips){
        return twipsToPixels(twips);
    }

    public static final float toPixels(int twips){
        return twipsToPixels(twips);
    }

    public static final float toPixels(long twips){
        return twipsToPixels(twips);
    }

    public static final int convertToPixel(int twips){
        return Math.round(twipsToPixels(twips));
    }

    /** Pixels to twips (a measured text width to the model's unit). */
    public static final float toDocumentUnit(float pixels){
        return pixelsToTwips(pixels);
    }

    /** Rounds a coordinate to the nearest whole pixel so lines fall on the pixel grid. */
    public static final float snapToPixel(float value){
        return Math.round(value);
    }

    /** The key of a table cell's cached view (row, column). */
    public static int toCellKey(int row, int column){
        return pairHashCode(row, column);
    }

    public static int getCellIndex(int row, int column){
        return toCellKey(row, column);
    }

    public static int pairHashCode(int a, int b){
        // Builds the hash from the string "a:b", so (1,2) and (2,1) give different hashes.
        // Different pairs can still collide.
        String pairStr = String.valueOf(a + ":" + b);
        return pairStr.hashCode();
    }
    
    public static void adjustRectForActionBar(ShowActivity context, Rect rect){
    	// Moves the top edge below a visible action bar, but only outside fullscreen mode.
    	if ( context.fullScreener.isFullScreen == false && context.getActionBar().isShowing()) {
    		rect.top = context.getActionBar().getHeight();
    	}
    }
    
	/**
	 * Grows paintRect outward by any negative dirty offset scaled by the zoom. It widens the
	 * rectangle to the scaled dirty size and never shrinks it below paintRect.
	 */
	public static void computeVisibleRect(SlideView slideView, RectF paintRect, RectF dirtyRect, Rectangle2D visibleRect) {
		// 뷰 줌에 따라서 visible rect를 계산한다.
		float scaleFactor = slideView.zoomFactor;
		float left = paintRect.left;
		float top = paintRect.top;
		float right = 0;
		float bottom = 0;
		
		if( dirtyRect.left < 0 ) {
			left += dirtyRect.left * scaleFactor;
		}
		
		if( dirtyRect.top < 0 ) {
			top += dirtyRect.top * scaleFactor;
		}
		
		right = left + dirtyRect.width() * scaleFactor;
		bottom = top + dirtyRect.height() * scaleFactor;
		
		if( right < paintRect.right ) {
			right = paintRect.right;
		}
		
		if( bottom < paintRect.bottom ) {
			bottom = paintRect.bottom;
		}
		visibleRect.setRect(left, top, right - left, bottom - top);
	}

    /** Where copied content was put last: the system clipboard or the viewer's own. */
    public enum TYPE_CLIPBOARD {
        EXTERNAL, INTERNAL
    }
}
