/*
 * Extends OnServiceChangeListener so the same object can be handed to a ServiceHandler and also be
 * told of scrolls.
 */
package com.tf.thinkdroid.common.sensor;

/**
 * Told by a device scroll service (e.g. eye or air scrolling): scroll down, scroll up, or stop.
 * Each answers true when it handled the event.
 */
public interface OnScrollListener extends OnServiceChangeListener {

    /** @param screenYPosition where on the screen (0..1) the scroll was detected */
    boolean onScrollDown(int type, float screenYPosition);

    /**
     * Takes the same parameters as onScrollDown.
     */
    boolean onScrollUp(int type, float screenYPosition);

    boolean onScrollIdle();
}
