package com.tf.thinkdroid.common.sensor;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;

/**
 * Base type that a configured implementation must extend. Its register and onTouchEvent do
 * nothing, so a subclass has to override both to react to events.
 */
public class RearGestureDetector$RearGestureDetectorImpl extends RearGestureDetector {
    public RearGestureDetector$RearGestureDetectorImpl(Activity activity, RearGestureListener listener) {
        super(activity, listener);
    }

    public RearGestureDetector$RearGestureDetectorImpl(Activity activity, RearGestureListener listener, Handler handler) {
        super(activity, listener, handler);
    }

    /**
     * Left empty so that constructing this object through the parent constructor does not start
     * another reflective lookup.
     */
    @Override
    protected void register(Activity activity, RearGestureListener listener, Handler handler) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
