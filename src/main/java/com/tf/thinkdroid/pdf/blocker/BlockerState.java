/*
 * Holds one pending view move as three fields that update writes together. consume clears them to
 * action 0, null and 0, the state in which nothing waits.
 */
package com.tf.thinkdroid.pdf.blocker;

/**
 * A move of the view to a place in the document that is waiting to be made (RenderView.gotoLocation
 * sets it, RenderView.scrollToLocation makes it and consumes it): the kind of place (action, 0 when
 * nothing waits), the place itself (target: a rectangle, a page point, a text range or a link) and
 * the action's argument (flag).
 */
public final class BlockerState {
    public int action;
    public Object target;
    public int flag;

    /**
     * Replaces any request still pending; only the last one set is kept.
     */
    public final void update(int action, Object target, int flag) {
        this.action = action;
        this.target = target;
        this.flag = flag;
    }

    /** Drops the request once the view has moved. */
    public final void consume() {
        update(0, null, 0);
    }
}
