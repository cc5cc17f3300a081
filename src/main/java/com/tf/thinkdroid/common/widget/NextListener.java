package com.tf.thinkdroid.common.widget;

/**
 * The find bar's "next" listener under another name (see FindNextListener).
 */
public interface NextListener extends FindNextListener {
}
