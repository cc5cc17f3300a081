/*
 * An abstract no-op base for GestureListener and the double-tap callbacks: every boolean callback
 * answers false and the void ones do nothing. Because it also implements OnDoubleTapListener,
 * GestureHandler registers a subclass for double taps as well.
 */
package com.tf.thinkdroid.common.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A gesture listener that handles nothing: every callback answers false (not consumed), so a
 * viewer's input handler overrides only the gestures it uses.
 */
public abstract class BaseView implements GestureListener, GestureDetector.OnDoubleTapListener {

    protected BaseView() {
    }

    /**
     * Subclasses that handle scrolls or flings usually must answer true here, because a view that
     * doesn't consume the down event normally gets no further events of that gesture.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    /**
     * Answering false keeps ScaleGestureDetector from starting a pinch, so isInProgress stays
     * false and GestureHandler feeds every event to the plain gesture detector.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
