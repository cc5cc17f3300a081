package com.tf.thinkdroid.common.widget;

/**
 * The find bar's "previous" listener under another name (see FindPreviousListener).
 */
public interface PreviousListener extends FindPreviousListener {
}
