/*
 * One callback with no arguments, asking for the current match to be replaced.
 */
package com.tf.thinkdroid.common.widget;

/**
 * Told to replace the current match.
 */
public interface ReplaceListener {
    void onReplace();
}
