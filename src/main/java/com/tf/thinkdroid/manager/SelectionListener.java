/*
 * Callback that carries no details; it only signals that the selection changed.
 */
package com.tf.thinkdroid.manager;

/**
 * Told when the selection of a file list changed.
 */
public interface SelectionListener {
    public void onSelectionChanged();
}
