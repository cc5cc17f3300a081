/*
 * Repeats a scroll on the list view's own message queue: start posts this runnable, each run
 * scrolls and posts itself again, and stop clears the flag and the pending post.
 */
package com.tf.thinkdroid.common.widget;

import android.widget.ListView;

/**
 * Scrolls a list by scrollStep pixels at a fixed interval while started, e.g. while a dragged row
 * is held near the list's top or bottom edge (ArrangeableListView); a negative step scrolls up.
 */
final class ListViewAutoScroller implements Runnable {
    private final ListView listView;
    /**
     * Read on every run, so the caller can change speed or direction while scrolling; e.g. -10
     * scrolls up 10 pixels a tick.
     */
    int scrollStep;
    private long interval;
    private boolean running;

    ListViewAutoScroller(ListView listView) {
        this.listView = listView;
    }

    /** Starts scrolling every interval ms; a scroller already running keeps its timing. */
    void start(long interval) {
        this.interval = interval;
        if (!running) {
            running = true;
            listView.postDelayed(this, interval);
        }
    }

    void stop() {
        running = false;
        listView.removeCallbacks(this);
    }

    @Override
    public void run() {
        // A run that stop did not remove from the queue ends here without reposting.
        if (!running) {
            return;
        }
        listView.scrollListBy(scrollStep);
        listView.postDelayed(this, interval);
    }
}
