package com.tf.thinkdroid.common.sensor;

/**
 * Told of the motions the device's motion sensor recognises.
 */
public interface OnMotionDetectListener {
    void onTwist();

    void onShake();
}
