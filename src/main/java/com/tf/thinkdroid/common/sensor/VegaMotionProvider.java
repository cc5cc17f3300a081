/*
 * Holds an activity and a replaceable motion listener for subclasses to use; the base itself never
 * calls the listener.
 */
package com.tf.thinkdroid.common.sensor;

import android.app.Activity;

/**
 * The motion sensor of Pantech VEGA devices (twist, shake). This base has no sensor: a build
 * names a subclass that talks to the device; with a null activity it only keeps the listener.
 */
public class VegaMotionProvider {
    protected final Activity activity;
    /**
     * Not final, so setOnMotionDetectListener can replace the listener, or clear it with null,
     * after construction.
     */
    protected OnMotionDetectListener listener;

    public VegaMotionProvider(Activity activity) {
        this.activity = activity;
    }

    public void setOnMotionDetectListener(OnMotionDetectListener listener) {
        this.listener = listener;
    }
}
