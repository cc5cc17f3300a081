/*
 * One callback with no arguments, made when the find bar's soft keyboard is dismissed.
 */
package com.tf.thinkdroid.common.widget;

/**
 * Told when the soft keyboard of the find bar is dismissed.
 */
public interface KeyboardCloseListener {
    void onDismiss();
}
