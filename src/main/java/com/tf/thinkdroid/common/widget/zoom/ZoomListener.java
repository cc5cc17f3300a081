/*
 * One abstract method, so a lambda or method reference can implement it.
 */
package com.tf.thinkdroid.common.widget.zoom;

/**
 * Told the ratio the user zoomed to with the one-finger zoom controls.
 */
public interface ZoomListener {
    void onZoomChanged(float ratio);
}
