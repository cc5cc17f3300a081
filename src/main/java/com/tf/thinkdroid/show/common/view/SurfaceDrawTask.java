package com.tf.thinkdroid.show.common.view;

import android.graphics.Canvas;

import com.tf.base.TFLog;

/**
 * The task that draws the foreground on the surface.
 */
public final class SurfaceDrawTask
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
	public SurfaceDrawTask(ZoomableSurfaceView surfaceView) {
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
            // lockCanvas may return null while the surface is not ready; drawing is skipped but
            // the finally block still runs.
            c = surfaceView.surfaceHolder.lockCanvas();
            // Holding the holder's monitor keeps foreground and background draws from interleaving
            // on the same surface.
            synchronized (surfaceView.surfaceHolder) {
                if (c != null) {
                	// Sets the high priority while rendering drawing
                	Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                    surfaceView.drawSurface(c, true);
                    // Sets the high priority on the main UI thread as well
                    surfaceView.activity.getUiThread().setPriority(Thread.MAX_PRIORITY);
                }
            }
        } catch(Exception e) {
            // Failures are logged rather than thrown so the render thread keeps running.
            TFLog.e(TFLog.Category.SHOW, e.getMessage(), e);
        } finally {
            if (c != null) {
                // The canvas is posted even after a failed draw, since a locked canvas left
                // unreleased blocks later locks.
                surfaceView.surfaceHolder.unlockCanvasAndPost(c);
            }
        }
	}
}
