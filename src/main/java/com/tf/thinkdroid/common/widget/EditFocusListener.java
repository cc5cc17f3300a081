/*
 * Two callbacks, one for each focus change; only the gain carries a value.
 */
package com.tf.thinkdroid.common.widget;

/**
 * Told when the find bar's text field gains (with the keyword's length) or loses the focus.
 */
public interface EditFocusListener {
    void onLostFocus();

    void onFocus(int length);
}
