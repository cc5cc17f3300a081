/*
 * A single-method callback; onClose gets no argument telling why or how the bar closed.
 */
package com.tf.thinkdroid.common.widget;

/**
 * Told when the find bar closes.
 */
public interface CloseListener {
    void onClose();
}
