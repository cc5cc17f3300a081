/*
 * One callback with no arguments, made once the find bar has opened the soft keyboard.
 */
package com.tf.thinkdroid.common.widget;

/**
 * Told when the find bar opened the soft keyboard.
 */
public interface KeyboardOpenListener {
    void onKeyboardOpen();
}
