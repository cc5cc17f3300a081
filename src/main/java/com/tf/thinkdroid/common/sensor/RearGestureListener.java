package com.tf.thinkdroid.common.sensor;

/**
 * A listener of the rear touch pad's gestures (see RearGestureDetector's listener interfaces).
 */
public interface RearGestureListener {
}
