/*
 * The one call, adding a child, that RTLSupportRelativeLayout leaves to a delegate for its
 * direction.
 */
package com.tf.thinkdroid.layout.rtl;

import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out an RTLSupportRelativeLayout's children for the UI's direction.
 */
interface RelativeLayoutDelegate {
    void addView(View child, int index, ViewGroup.LayoutParams params);
}
