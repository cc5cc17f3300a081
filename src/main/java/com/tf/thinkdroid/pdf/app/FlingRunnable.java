/*
 * Drives a gallery fling one frame at a time. An Android Scroller computes each position, and each
 * run applies that step to the view through scrollBy, then posts itself again until the motion
 * ends. When the motion ends, it settles on a page. prepareSnap is meant to be called before a
 * fling starts: it cancels any running fling and sets the flag passed to the final centered snap.
 */
package com.tf.thinkdroid.pdf.app;

import android.graphics.Point;
import android.widget.Scroller;

final class FlingRunnable implements Runnable {
    final GalleryView galleryView;

    public FlingRunnable(GalleryView gv) {
        this.galleryView = gv;

        lastPosition = new Point();
        scroller = new Scroller(gv.getContext());
    }

    private boolean snapPending;
    private Point lastPosition;

    Scroller scroller;

    @Override
    public final void run() {
        boolean finished;

        // computeScrollOffset returns false once the scroller has finished or been force-finished,
        // which ends the loop at once.
        if (scroller.computeScrollOffset()) {
            // The scroller gives absolute positions, so the step is the difference from the view's
            // current offset; e.g. a scroller x of 340 against an offset of 300 gives a step of
            // 40.
            int delta_x = scroller.getCurrX() - galleryView.scrollOffset.x;
            int delta_y = scroller.getCurrY() - galleryView.scrollOffset.y;
            // The fling counts as done only when scrollBy reports false and the view sits exactly
            // on the scroller's final position; otherwise another frame is queued.
            finished = !galleryView.scrollBy(delta_x, delta_y,
                    GalleryView.scrollSourceFling)
                    && galleryView.scrollOffset.x == scroller.getFinalX()
                    && galleryView.scrollOffset.y == scroller.getFinalY();
        } else {
            finished = true;
        }

        if (finished) {

            /*
             * Once the fling has ended, settle on a page: the centered page,
             * or the first or last page when scrolled past either end.
             */
            if (galleryView.centered) {
                galleryView.scrollToPage(galleryView.getCenterPage(), false,
                        snapPending);
            } else if ((galleryView.horizontal && galleryView.scrollOffset.x < 0)
                    || (!galleryView.horizontal && galleryView.scrollOffset.y < 0)) {
                galleryView.scrollToPage(0, false, false);
            } else if ((galleryView.horizontal
                    && galleryView.scrollOffset.x > galleryView.getMaxScrollX())
                    || (!galleryView.horizontal && galleryView.scrollOffset.y > galleryView
                            .getMaxScrollY()))
                galleryView.scrollToPage(
                        galleryView.renderView.getNumPages() - 1, false, false);
        } else {
            // Queues the next frame on the view's message queue; stopScrolling removes it.
            galleryView.post(this);
        }
    }

    void prepareSnap(boolean snapPending) {
        stopScrolling();

        lastPosition.x = galleryView.scrollOffset.x;
        lastPosition.y = galleryView.scrollOffset.y;

        this.snapPending = snapPending;
    }

    /**
     * Removes any queued frame before force-finishing the scroller, so no later run continues the
     * old fling.
     */
    public final void stopScrolling() {
        galleryView.removeCallbacks(this);
        scroller.forceFinished(true);
    }
}
