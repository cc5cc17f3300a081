/*
 * Each method returns false to let the view's own key handling run.
 */
package com.tf.thinkdroid.common.text;

/**
 * Handles a TFTextView's keys before the view does (down, up and repeated presses); each answers
 * true when it handled the key.
 */
interface KeyHandler {
    boolean handleKeyDown();

    boolean handleKeyUp();

    boolean handleKeyOther();
}
