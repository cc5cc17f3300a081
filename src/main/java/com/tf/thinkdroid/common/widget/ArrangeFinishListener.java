package com.tf.thinkdroid.common.widget;

/**
 * Listener an ArrangeableListView keeps for the end of an arrangement (setOnArrangeFinishListener).
 */
public interface ArrangeFinishListener {
}
