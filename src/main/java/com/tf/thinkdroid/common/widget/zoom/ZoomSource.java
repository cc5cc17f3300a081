/*
 * Getters only: the controls read the ratio and its bounds here and cannot set the ratio through
 * it.
 */
package com.tf.thinkdroid.common.widget.zoom;

import android.view.View;

/**
 * What the one-finger zoom controls zoom: its current ratio, the ratios it allows, and the view
 * the controls show by.
 */
public interface ZoomSource {
    float getZoomRatio();

    float getMinRatio();

    float getMaxRatio();

    View getAnchorView();
}
