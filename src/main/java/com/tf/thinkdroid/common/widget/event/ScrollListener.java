/*
 * A scroll is reported as onScrollStart, then onScrollChanged for each new position with the
 * previous one beside it, then onScrollEnd.
 */
package com.tf.thinkdroid.common.widget.event;

/**
 * Told when a scrolling view scrolls: each position change, the start of a scroll and its end
 * (after a fling settles).
 */
public interface ScrollListener {

    /** The view scrolled from (oldl, oldt) to (l, t); all -1 when the position is not known. */
    void onScrollChanged(int l, int t, int oldl, int oldt);

    void onScrollStart();

    /** The scroll ended; (dx, dy) is the last move, or (-1, -1) when not known. */
    void onScrollEnd(int dx, int dy);
}
