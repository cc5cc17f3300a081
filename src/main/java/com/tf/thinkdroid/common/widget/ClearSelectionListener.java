package com.tf.thinkdroid.common.widget;

/**
 * Set on the find bar by a viewer that clears its selection when a new search starts.
 */
public interface ClearSelectionListener {

}
