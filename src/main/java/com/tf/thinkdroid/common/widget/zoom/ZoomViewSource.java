/*
 * A single getter, so a lambda or method reference can supply the view.
 */
package com.tf.thinkdroid.common.widget.zoom;

import android.view.View;

/**
 * The view that a zoom control zooms.
 */
public interface ZoomViewSource {
    View getView();
}
