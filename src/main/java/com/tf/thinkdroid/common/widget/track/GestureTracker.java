package com.tf.thinkdroid.common.widget.track;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.tf.thinkdroid.common.view.GestureHandler;
import com.tf.thinkdroid.common.view.GestureListener;

/**
 * Tracker that passes touch events to a gesture handler.
 */
public abstract class GestureTracker<T> extends SelectionDrawable<T> implements GestureListener, GestureDetector.OnDoubleTapListener, Tracker {

    private final GestureHandler detector;

    public GestureTracker(Context context) {
        detector = new GestureHandler(context, this);
    }

    /**
     * Every event goes to the gesture handler first. The result is then combined with the pointer
     * and up hooks, so either one can consume the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean hnd = detector.handleTouch(event);
        switch( event.getActionMasked() ) {
        case MotionEvent.ACTION_DOWN:
            // Once a down press is handled, the parent is told not to intercept, so a scrolling
            // parent does not take the drag from the tracker.
            if( hnd ) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            // Uses the non-short-circuit OR, so the hook always runs even when the handler already
            // consumed the event.
            hnd |= onPointerDown(event);
            break;
        case MotionEvent.ACTION_POINTER_UP:
            hnd |= onPointerUp(event);
            break;
        case MotionEvent.ACTION_UP:
            hnd |= onActionUp(event);
            break;
        }

        return hnd;
    }

    /**
     * Handles pointer down events
     * 
     * @param event {@link MotionEvent}
     * @return true if the event is handled
     */
    public boolean onPointerDown(MotionEvent event) {
        return false;
    }

    /**
     * Handles action up events
     * 
     * @param event {@link MotionEvent}
     * @return true if the event is handled
     */
    public boolean onActionUp(MotionEvent event) {
        return false;
    }

    /**
     * Handles pointer up events
     * 
     * @param event {@link MotionEvent}
     * @return true if the event is handled
     */
    public boolean onPointerUp(MotionEvent event) {
        return false;
    }

    /**
     * The listener methods below all default to no-ops that do not consume the event, so
     * subclasses override only the gestures they need.
     */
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
    public boolean onDown(MotionEvent e) {
        return false;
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

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }


    /** The tracked content changed: the tracks are built again and redrawn. */
    @Override
    public void update(Object data) {
        refresh();
        invalidateSelf();
    }
}
