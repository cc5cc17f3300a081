package com.tf.thinkdroid.common.sensor;

/**
 * Given to a ServiceHandler, which tells it when its device service changes (each build's
 * handler and listener agree on how).
 */
public interface OnServiceChangeListener {
}
