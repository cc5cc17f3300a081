/*
 * Its one method has View.onTouchEvent's signature, so a View subclass implements it without extra
 * code.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.view.MotionEvent;

/**
 * A view that a sweep gesture (a horizontal swipe) acts on; SweepTouchListener hands it the
 * touches of the gesture.
 */
public interface SweepableView {
    boolean onTouchEvent(MotionEvent event);
}
