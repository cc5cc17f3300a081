/*
 * Runs a draw-then-wait loop that shares the view's running and dirtyFlag fields and the
 * class-wide lock with the UI thread. Each pass draws at most once, and the active flag chooses
 * between a full draw and a background-only draw.
 */
package com.tf.thinkdroid.show.common.view;

/**
 * Draws a ZoomableSurfaceView off the UI thread: while the view is active and marked dirty, it
 * draws the surface once (SurfaceDrawTask) and then waits on the view's lock until requestRedraw
 * or pauseRedraw wakes it; when inactive it draws the background only (SurfaceBackgroundDrawTask).
 * It ends when the surface is destroyed (running is cleared).
 */
final class SurfaceRenderThread extends Thread {

	final ZoomableSurfaceView view;
	volatile boolean active = true;

	SurfaceRenderThread(ZoomableSurfaceView view) {
		super("SurfaceRenderThread");
		this.view = view;
	}

	@Override
	public void run() {
		while (view.running) {
			if (view.dirtyFlag != 0) {
				// The flag is cleared before drawing, so a request made during the draw is seen on
				// the next pass instead of being lost.
				view.dirtyFlag = 0;
				if (active) {
					new SurfaceDrawTask(view).run();
				} else {
					new SurfaceBackgroundDrawTask(view).run();
				}
			}
			synchronized (ZoomableSurfaceView.lock) {
				// Checking again under the lock makes the thread wait only when nothing new was
				// asked for. An interrupt ends the thread.
				if (view.running && view.dirtyFlag == 0) {
					try {
						ZoomableSurfaceView.lock.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}
	}
}
