package com.tf.thinkdroid.manager;

/**
 * Set on a file list whose items have a delete button; while one is set, the adapter leaves the
 * button's click to it.
 */
public interface DeleteListener {
}
