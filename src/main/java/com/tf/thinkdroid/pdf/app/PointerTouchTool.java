package com.tf.thinkdroid.pdf.app;

import android.graphics.Point;
import android.view.MotionEvent;

/**
 * Touch tool that records an anchor point in page coordinates on the first press.
 */
public final class PointerTouchTool extends PageInteraction {
    Point anchor;
    private TouchListener listener;

    /**
     * Constructor
     *
     * @param a_view The render view
     * @param anchor Selection anchor point, if already known
     * @param listener The touch listener (not used)
     */
    PointerTouchTool(RenderView a_view, Point anchor, TouchListener listener) {
        super(a_view);
        this.anchor = anchor;
        // The listener argument is discarded, so the ACTION_UP branch never runs its body.
        this.listener = null;
    }

    @Override
    public final int getType() { return 1; }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The first down with no anchor takes the anchor from the current page and sets state 3.
        // Later downs and cancels set state 4, so they are not consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (anchor == null) {
                anchor = view.getPagePointForEvent(view.getRenderState().currentPage, event);
                state = 3;
            } else {
                state = 4;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null) {
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            state = 4;
        }
        // bit 2 of the state marks the event as consumed
        return (state & 2) != 0;
    }

    /**
     * Scrolling is allowed only until an anchor exists.
     */
    @Override
    public final boolean isScrollable() { return anchor == null; }
}
