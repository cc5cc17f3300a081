/*
 * Same as ZoomInButton except for its drawable: the controls load it by name, and
 * setClickable(false) stops the view from being a click target.
 */
package com.tf.thinkdroid.common.widget.zoom;

import android.content.Context;
import android.widget.ImageView;

/**
 * The button of the one-finger zoom controls that zooms out (its drawable is zoom_out); dragging from it zooms.
 */
final class ZoomOutButton extends ImageView {
    ZoomOutButton(OneFingerZoomControls controls, Context context) {
        super(context);
        setImageDrawable(controls.loadDrawable("zoom_out"));
        setClickable(false);
    }
}
