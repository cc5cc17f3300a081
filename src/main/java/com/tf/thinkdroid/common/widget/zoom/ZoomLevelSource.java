/*
 * All four values share one scale: 2 means 200% for the level and for both limits.
 */
package com.tf.thinkdroid.common.widget.zoom;

/**
 * The zoom level of a view (1 = 100%) and its limits, read and set by zoom controls.
 */
public interface ZoomLevelSource {
    void setZoomLevel(float zoomLevel);

    float getZoomLevel();

    float getMaxZoomLevel();

    float getMinZoomLevel();
}
