/*
 * Subclasses hook one device's gesture hardware: construction registers the listener at once, and
 * after that the activity forwards each touch event to onTouchEvent.
 */
package com.tf.thinkdroid.common.sensor;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;

/**
 * A detector of a device's extra gestures: it registers its listener with the device when made,
 * and is handed the activity's touch events.
 */
public abstract class GestureDetectorBase {

    /**
     * register runs here, before the subclass's own field initializers and constructor body, so an
     * override must not depend on them.
     */
    protected GestureDetectorBase(Activity activity, RearGestureListener listener, Handler handler) {
        register(activity, listener, handler);
    }

    protected abstract void register(Activity activity, RearGestureListener listener, Handler handler);

    /** @return true if the event was a gesture the detector handled */
    public abstract boolean onTouchEvent(MotionEvent ev);
}
