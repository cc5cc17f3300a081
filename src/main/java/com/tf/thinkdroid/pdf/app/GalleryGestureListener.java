/*
 * Turns touch gestures on the gallery into scrolling. A touch-down stops any running fling. A drag
 * scrolls the view directly and hides the full-screen controls. A fling starts the shared
 * FlingRunnable, with bounds that allow overscroll along the gallery axis when that is enabled.
 * Other gestures are consumed without action.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GalleryGestureListener extends
        GestureDetector.SimpleOnGestureListener {
    final GalleryView galleryView;

    GalleryGestureListener(GalleryView gv) {
        this.galleryView = gv;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // Halts an in-progress fling as soon as a finger touches; returning true keeps the
        // detector reporting the rest of the gesture.
        galleryView.scroller.stopScrolling();
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY) {

        if (galleryView.animateScroll) {
            FlingRunnable flingRunnable = galleryView.scroller;
            // Velocities are negated because scroll offsets grow opposite to finger motion: a
            // leftward fling has a negative velocityX and so produces a growing offset. The int
            // cast drops fractions, so a fling below one pixel per second on both axes starts
            // nothing.
            int flingX = (int) -velocityX;
            int flingY = (int) -velocityY;
            if (flingX != 0 || flingY != 0) {
                flingRunnable.prepareSnap(true);
                GalleryView view = flingRunnable.galleryView;
                // allow overscrolling along the gallery direction only
                int overscrollX;
                int overscrollY = 0;
                if (view.allowOverscroll && view.horizontal) {
                    overscrollX = GalleryView.overscrollDistance;
                } else {
                    overscrollX = 0;
                }
                if (view.allowOverscroll && !view.horizontal) {
                    overscrollY = GalleryView.overscrollDistance;
                }
                // Bounds run from minus the overscroll to the maximum plus it; e.g. a horizontal
                // gallery with overscroll d gets x in [-d, maxX + d] and y in [0, maxY]. Landing
                // past either end is corrected by FlingRunnable's final page snap.
                flingRunnable.scroller.fling(view.scrollOffset.x, view.scrollOffset.y,
                        flingX, flingY, -overscrollX, view.getMaxScrollX() + overscrollX,
                        -overscrollY, view.getMaxScrollY() + overscrollY);
                view.post(flingRunnable);
            }
        }
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {

        // The render view's context must be a RenderScreen, or this cast throws.
        RenderScreen activity = (RenderScreen) galleryView.renderView
                .getContext();
        activity.fullScreener.setScrolling(true);
        activity.fullScreener.setControlsVisible(false);

        // distanceX and distanceY are already the old position minus the new one, so they map
        // straight to scroll amounts; truncation drops fractions, e.g. 2.7 scrolls by 2.
        int scrollX = (int) distanceX;
        int scrollY = (int) distanceY;

        galleryView.scrollBy(scrollX, scrollY, GalleryView.scrollSourceDrag);
        return true;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        return true;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {

        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }
}
