package com.tf.thinkdroid.common.sensor;

import android.view.MotionEvent;

/**
 * Adapter that implements every rear-gesture callback as a no-op returning false, so a listener
 * can override only the gestures it cares about and leave the rest unhandled.
 */
public class RearGestureDetector$AddOnSimpleOnGestureListener implements RearGestureDetector$OnFlingListener, RearGestureDetector$OnDoubleTapListener, RearGestureDetector$OnGestureListener {
    @Override
    public boolean onRearTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {}

    @Override
    public void onLongPressWithGyroscope(MotionEvent event) {}

    /**
     * Two-event callbacks receive the start and current events of a gesture.
     */
    @Override
    public boolean onScratchEvent(MotionEvent event0, MotionEvent event1) {
        return false;
    }

    @Override
    public boolean onFlingDown(MotionEvent event0, MotionEvent event1, float velocity) {
        return false;
    }

    @Override
    public boolean onFlingLeft(MotionEvent event0, MotionEvent event1, float velocity) {
        return false;
    }

    @Override
    public boolean onFlingRight(MotionEvent event0, MotionEvent event1, float velocity) {
        return false;
    }

    @Override
    public boolean onFlingUp(MotionEvent event0, MotionEvent event1, float velocity) {
        return false;
    }
}
