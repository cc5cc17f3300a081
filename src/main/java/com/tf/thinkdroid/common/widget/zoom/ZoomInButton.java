/*
 * Plain image view: the controls supply its drawable by name, and setClickable(false) keeps it
 * from becoming a click target of its own.
 */
package com.tf.thinkdroid.common.widget.zoom;

import android.content.Context;
import android.widget.ImageView;

/**
 * The button of the one-finger zoom controls that zooms in (its drawable is zoom_in); dragging from it zooms.
 */
final class ZoomInButton extends ImageView {
    ZoomInButton(OneFingerZoomControls controls, Context context) {
        super(context);
        setImageDrawable(controls.loadDrawable("zoom_in"));
        setClickable(false);
    }
}
