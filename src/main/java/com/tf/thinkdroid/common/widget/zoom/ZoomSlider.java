/*
 * The controls load its drawable by name; FIT_XY stretches it in width and height separately to
 * fill the slider's bounds.
 */
package com.tf.thinkdroid.common.widget.zoom;

import android.content.Context;
import android.widget.ImageView;

/**
 * The track between the zoom buttons of the one-finger zoom controls (its drawable is zoom_slider).
 */
final class ZoomSlider extends ImageView {
    ZoomSlider(OneFingerZoomControls controls, Context context) {
        super(context);
        setImageDrawable(controls.loadDrawable("zoom_slider"));
        setScaleType(ScaleType.FIT_XY);
    }
}
