package com.tf.thinkdroid.common.view;

import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

/**
 * Told of the gestures a GestureHandler recognises: taps, scrolls, flings, long presses and
 * pinches.
 */
public interface GestureListener extends GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
}
