/*
 * Bridges the motion callbacks to two simpler ones: onShake goes to onShakeDetected, while a twist
 * or any other id goes through onMotionDetect to onMotionDetected, and the id is lost.
 */
package com.tf.thinkdroid.common.sensor;

/**
 * A motion listener under the PDF viewer's names: a shake is told as onShakeDetected(), any other
 * motion as onMotionDetected().
 */
public interface MotionHandler extends OnMotionDetectListener {

    default void onShakeDetected() {
    }

    default void onMotionDetected() {
    }

    @Override
    default void onShake() {
        onShakeDetected();
    }

    @Override
    default void onMotionDetect(int motionId) {
        onMotionDetected();
    }
}
