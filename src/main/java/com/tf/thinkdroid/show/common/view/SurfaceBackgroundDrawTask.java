package com.tf.thinkdroid.show.common.view;

import android.graphics.Canvas;

import com.tf.base.TFLog;

/**
 * The class to render in background.
 */
public final class SurfaceBackgroundDrawTask
    implements Runnable {
	
	// @formatter:off
	final ZoomableSurfaceView surfaceView;
	
	// @formatter:on
	
	//---------------------------------------------------------------------
	
	/**
	 * Creates a new instance.
	 * 
	 * @param surfaceView
	 *            The zoomable surface view.
	 */
	public SurfaceBackgroundDrawTask(ZoomableSurfaceView surfaceView) {
         this.surfaceView = surfaceView;
     }
	
	//---------------------------------------------------------------------
	//
	// Runnable
	//
	//---------------------------------------------------------------------
	
	/**
	 * {@inheritDoc}
	 */
	public final void run() {
        Canvas c = null;
        
        try {
            // Same as the foreground task, but draws with doForeground false.
            c = surfaceView.surfaceHolder.lockCanvas();
            // Shares the holder's monitor with the foreground task so only one draws at a time.
            synchronized (surfaceView.surfaceHolder) {
                if (c != null) {
                	// Sets the high priority while rendering drawing
                	Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                    surfaceView.drawSurface(c, false);
                    // Sets the high priority on the main UI thread as well
                    surfaceView.activity.getUiThread().setPriority(Thread.MAX_PRIORITY);
                }
            }
        } catch(Exception e) {
            // Exceptions are logged so the render loop is not ended by a failed draw.
            TFLog.e(TFLog.Category.SHOW, e.getMessage(), e);
        } finally {
            if (c != null) {
                // Always releases a locked canvas, even when drawing threw.
                surfaceView.surfaceHolder.unlockCanvasAndPost(c);
            }
        }
	}
}
