package com.tf.thinkdroid.common.widget;

/**
 * The find bar's replace listener under another name (see ReplaceListener).
 */
public interface OnReplaceListener extends ReplaceListener {
}
