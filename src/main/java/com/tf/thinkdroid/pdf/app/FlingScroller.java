package com.tf.thinkdroid.pdf.app;

import android.widget.Scroller;

/**
 * A Runnable which drives the RenderView in response to a fling gesture.
 */
public final class FlingScroller implements Runnable
{
	/**
	 * Whether or not the fling animation is running.
	 */
	boolean running;
	/**
	 * The last y location that we ran the animation for.
	 */
	int lastY;
	/**
	 * The last x location that we ran the animation for.
	 */
	int lastX;
	
	/**
	 * If true the fling has been stopped.
	 */
	private boolean stopped;
	/**
	 * The object performing the scrolling - supplies the distance and duration.
	 */
	Scroller scroller;
	/**
	 * The RenderView that we are driving.
	 */
	RenderView view;

	/**
	 * The phase passed to RenderView.scrollDelta: 1 for the first step, 2 for
	 * the following steps and 3 when the fling is finished.
	 */
	private int phase;

	/**
	 * Constructs a FlingScroller with the given RenderView.
	 * 
	 * @param view
	 *            the RenderView that we are driving.
	 */
	public FlingScroller(RenderView view)
	{
		this.view = view;
		scroller = new Scroller(view.getContext());
	}

	/**
	 * Resets the FlingScroller.
	 */
	void reset()
	{
		stop();
		lastX = lastY = 0;
		stopped = false;
		running = true;
		// Phase 1 marks the first scrollDelta of a fling so the view can distinguish it from later
		// steps.
		phase = 1;
	}

	/**
	 * Starts the fling action.
	 * 
	 * @param velX
	 *            the x distance to scroll.
	 * @param velY
	 *            the y distance to scroll.
	 * @param maxY
	 *            the duration of the scroll in milliseconds.
	 */
	public final void start(int velX, int velY, int maxY)
	{
		reset();
		// Starts from (0, 0) after reset, so current positions are offsets from the fling start.
		scroller.startScroll(lastX, lastY, velX, velY, maxY);
		view.post(this);
	}

	/**
	 * Stops the fling action.
	 */
	public final void stop()
	{
		stopped = true;
		running = false;
		view.removeCallbacks(this);
		scroller.abortAnimation();
	}

	/**
	 * Does the actual fling animation.
	 */
	@Override
	public final void run()
	{
		if (!stopped)
		{
			boolean finished = !scroller.computeScrollOffset();

			if (!finished)
			{
				int x = scroller.getCurrX();
				int y = scroller.getCurrY();
				
				if (x == lastX && y == lastY)
				{
					// No movement yet this frame; the step is reposted without calling
					// scrollDelta.
					view.post(this);
				} else
				{
					// Deltas are old minus new, so the view scrolls opposite to the scroller's
					// position change.
					int diffX = lastX - x;
					int diffY = lastY - y;

					boolean scrolled = view.scrollDelta(diffX, diffY, phase);
					
					lastX = x;
					lastY = y;

					// The following steps continue the scroll.
					if (phase == 1)
						phase = 2;

					if (!scrolled)
					{
						RenderState state = view.getRenderState();
						
						// Get the maximum displacement / scroll range:
						int maxScrollX = state.layout.getExtent().x - view.getWidth();
						int maxScrollY = state.layout.getExtent().y - view.getVisibleHeight();
						
						// Stop when both axes are at the start or end of the scroll range.
						boolean xNeeded = state.scrollOffset.x != 0 && state.scrollOffset.x != maxScrollX;
						boolean yNeeded = state.scrollOffset.y != 0 && state.scrollOffset.y != maxScrollY;
						
						if ( ! xNeeded && ! yNeeded)
						{
							stop();
							// Phase 3 tells the view the fling has finished, as at the natural end
							// below.
							view.scrollDelta(0, 0, 3);
							return;
						}
					}
					view.post(this);
				}
			} else
			{
				view.scrollDelta(0, 0, 3);
				
				running = false;
			}
		}
	}
}
