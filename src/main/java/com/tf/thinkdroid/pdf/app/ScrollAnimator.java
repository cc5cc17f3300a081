/*
 * Drives a timed scroll of the render view by polling an Android Scroller on the UI thread and
 * forwarding each change to scrollDelta as a delta. startAnimation resets the state and posts this
 * runnable. Each run posts itself again until the scroller finishes or the view can no longer
 * scroll, and then makes a final call with phase 3.
 */
package com.tf.thinkdroid.pdf.app;

import android.widget.Scroller;

final public class ScrollAnimator implements Runnable
{
    Scroller scroller;
    /**
     * Last scroller position forwarded; offsets are measured from 0,0 because every animation
     * starts there.
     */
    int lastX, lastY;
    private boolean stopped;
    boolean running;
    /**
     * Passed to scrollDelta: 1 for the first movement, 2 for later ones, 3 for the final call.
     */
    private int phase;

    RenderView renderView;

    public ScrollAnimator(RenderView rv)
    {
        renderView = rv;
        scroller = new Scroller(rv.getContext());
    }

    void reset()
    {
        stopAnimation();
        lastX = lastY = 0;
        stopped = false;
        running = true;
        phase = 1;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        if (stopped)
            return;
        if (scroller.computeScrollOffset())
        {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            boolean stopScrolling = false;
            
            if (x != lastX || y != lastY)
            {
                // The delta is the negated change of the scroller position; for example, a move
                // from 0 to 30 sends dx -30.
                int dx = lastX - x;
                int dy = lastY - y;
                stopScrolling = renderView.scrollDelta(dx, dy, phase);
                lastX = x;
                lastY = y;
                if (phase == 1)
                {
                    phase = 2;
                }
                
                // If the view did not scroll and both axes are at their
                // limits, end the animation and signal that scrolling is complete.
                if (stopScrolling == false)
                {
                	RenderState state = renderView.getRenderState();
                	
                	// Largest scroll offsets; for example, content 1000 wide in a view 400 wide
                	// gives maxX 600.
                	int maxX          = state.layout.getContentSize().x - renderView.getWidth();
                	int maxY          = state.layout.getContentSize().y - renderView.getVisibleHeight();

                    boolean xAtLimit  = (state.scrollPosition.x == 0) || (state.scrollPosition.x == maxX);
                    boolean yAtLimit  = (state.scrollPosition.y == 0) || (state.scrollPosition.y == maxY);

                    // The animation ends early only when scrollDelta returned false and both axes
                    // sit at 0 or at their maximum.
                    if (xAtLimit && yAtLimit)
                    {
	                    // Terminate animation loop 
	                    stopAnimation();
	                    
	                    renderView.scrollDelta(0, 0, 3);
	                    return;
                    }
                }
            }

            // Reposts itself so the next step is computed on a later pass of the message queue.
            renderView.post(this);
        }
        else
        {
            renderView.scrollDelta(0, 0, 3);
            running = false;
        }
    }

    /**
     * startAnimation()
     *
     * Start an animation
     *
     * @param rdx - x delta
     * @param rdy - y delta
     * @param duration - time in milliseconds
     */

    public void startAnimation(int rdx, int rdy, int duration)
    {
        reset();
        scroller.startScroll(lastX, lastY,
               rdx, rdy,
               duration);
        renderView.post(this);
    }

    public void stopAnimation()
    {
        stopped = true;
        running = false;
        renderView.removeCallbacks(this);
        scroller.abortAnimation();
    }

}
