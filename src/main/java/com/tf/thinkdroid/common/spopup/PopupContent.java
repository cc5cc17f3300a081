/*
 * A popup tab gets the view it shows through this single call.
 */
package com.tf.thinkdroid.common.spopup;

import android.view.View;

/**
 * Gives a popup tab the view it shows.
 */
public interface PopupContent {
    View getContentView();
}
