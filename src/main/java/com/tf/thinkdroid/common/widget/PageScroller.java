/*
 * Two callbacks for the two ways the password dialog ends; only the entered one carries text.
 */
package com.tf.thinkdroid.common.widget;

/**
 * Told the answer of the file password dialog (FilePasswordDialog): the password entered, or
 * that the dialog was cancelled.
 */
public interface PageScroller {
    void onPasswordEntered(String password);

    void onCanceled();
}
