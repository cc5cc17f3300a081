package com.tf.thinkdroid.common.spopup;

/**
 * A popup's content that the user confirms with an OK button (the popup shows the button for it
 * on a normal-size screen).
 */
public interface ConfirmableContent {
}
