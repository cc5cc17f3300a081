/*
 * One callback with no arguments for stepping back through matches; PreviousListener extends it.
 */
package com.tf.thinkdroid.common.widget;

/**
 * Told to find the keyword's previous match.
 */
public interface FindPreviousListener {
    void onPrevious();
}
