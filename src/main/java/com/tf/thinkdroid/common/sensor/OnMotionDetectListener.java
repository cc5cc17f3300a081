/*
 * Every method has an empty or forwarding default, so an implementer overrides only what it needs;
 * overriding onMotionDetect alone also catches twists and shakes.
 */
package com.tf.thinkdroid.common.sensor;

/**
 * Told the motions a device's motion sensor recognises. onMotionDetect gets the motion's id
 * (e.g. 3 previous page, 4 next page, 12 close, 21 back); onTwist/onShake are the two named motions,
 * which by default are passed on as onMotionDetect(MOTION_TWIST / MOTION_SHAKE).
 */
public interface OnMotionDetectListener {

    /**
     * The ids of the named motions, passed on by the default onTwist and onShake.
     */
    int MOTION_TWIST = 1;
    int MOTION_SHAKE = 2;

    default void onMotionDetect(int motionId) {
    }

    default void onTwist() {
        onMotionDetect(MOTION_TWIST);
    }

    default void onShake() {
        onMotionDetect(MOTION_SHAKE);
    }
}
