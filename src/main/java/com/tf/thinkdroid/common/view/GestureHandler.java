/*
 * Feeds each touch event to a ScaleGestureDetector and a GestureDetector that share one listener,
 * scale first. The plain detector gets an event only while no pinch is in progress, so a
 * two-finger pinch doesn't also produce scrolls or taps.
 */
package com.tf.thinkdroid.common.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Recognises gestures in a view's touch events and tells its listener: taps, scrolls and flings
 * (and double taps when the listener also listens to them), and pinches while scaling is enabled.
 */
public class GestureHandler {
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private boolean scaleEnabled = true;

    public GestureHandler(Context context, GestureListener listener) {
        gestureDetector = new GestureDetector(context, listener);
        // Double taps are reported only when the listener also implements OnDoubleTapListener, as
        // BaseView does; otherwise only single taps are reported.
        if (listener instanceof GestureDetector.OnDoubleTapListener) {
            gestureDetector.setOnDoubleTapListener((GestureDetector.OnDoubleTapListener) listener);
        }
        scaleDetector = new ScaleGestureDetector(context, listener);
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /**
     * @return true if the event was part of a gesture the listener handled
     */
    public boolean handleTouch(MotionEvent event) {
        boolean handled = false;
        if (scaleEnabled) {
            // Counted as handled only while a pinch is actually under way; a false from
            // onScaleBegin leaves it not in progress.
            handled = scaleDetector.onTouchEvent(event) && scaleDetector.isInProgress();
        }
        // Asked even when scaling is disabled; the scale detector then gets no events, so every
        // event goes to the gesture detector.
        if (!scaleDetector.isInProgress()) {
            handled |= gestureDetector.onTouchEvent(event);
        }
        return handled;
    }
}
