/*
 * One callback with no arguments for stepping forward through matches; NextListener extends it.
 */
package com.tf.thinkdroid.common.widget;

/**
 * Told to find the keyword's next match.
 */
public interface FindNextListener {
    void onNext();
}
