package com.lordedor.show.animation;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.lordedor.animation.AnimationContext;

/**
 * Runs the draw loop on a SurfaceView holder. It waits on the view's lock while the view is not
 * running, and stops once running is cleared or any throwable is caught.
 */
public final class RenderThread extends Thread {
	final SlideShowView slideShowView;
	private SlideRenderer renderer = null;
	private SurfaceHolder holder = null;
	private boolean running = false;

	public RenderThread(SlideShowView slideShowView, SurfaceHolder holder, SlideRenderer renderer) {
		this.slideShowView = slideShowView;
		this.holder = holder;
		this.renderer = renderer;
	}

	public final void setRunning(boolean running) {
		synchronized(this.renderer) {
			this.running = running;
		}

	}

	@Override
	public final void run() {
		// This is read once, at thread start; changing animating later does not switch the engine
		// updates on or off.
		boolean animating = this.renderer.animating;

		while(running) {
			if(slideShowView.running) {
				try {
					synchronized(this.holder) {
						Canvas canvas = holder.lockCanvas();
						synchronized(this.renderer) {
							// The canvas is cleared to black because the offset slide bitmap may
							// not cover the whole surface.
							canvas.drawRGB(0, 0, 0);
							SlideRenderer frameRenderer = this.renderer;
							int animationStatus = frameRenderer.animating?frameRenderer.drawFrame(canvas):frameRenderer.drawStatic(canvas);
							slideShowView.setAnimationStatus(animationStatus);
							this.slideShowView.drawNotepad(canvas);
						}

						holder.unlockCanvasAndPost(canvas);
					}

					// When no animation runs and the show is not paused, the loop stops until the
					// view is resumed (a tap, a new slide, a layout). Otherwise it sleeps 5 ms to
					// throttle the loop.
					if(!slideShowView.isAnimating() && !slideShowView.paused) {
						this.slideShowView.pause();
					} else {
						sleep(5L);
					}

					if(animating && slideShowView.running) {
						synchronized(this.renderer) {
							SlideRenderer currentRenderer = this.renderer;
							// The engine is driven by wall-clock seconds, so frame-rate dips skip
							// ahead in time rather than slowing the animation.
							double seconds = System.currentTimeMillis() / 1000.0;
							if(currentRenderer.animation != null) {
								AnimationContext animationContext = currentRenderer.animation.context;
								if(animationContext.rootActor != 0L) {
									animationContext.engine.Update(animationContext.rootActor, seconds);
								}
							}
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
					this.running = false;
				}
			} else {
				synchronized(slideShowView.lock) {
					try {
						// checked again under the lock, so that a resume between the check above and
						// this wait is not lost
						if (!slideShowView.running) slideShowView.lock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
}
