/*
 * Passes child insertion for an RTLSupportRelativeLayout straight to its superclass behaviour
 * through a static helper, so left-to-right layouts stay unchanged.
 */
package com.tf.thinkdroid.layout.rtl;

import android.view.View;
import android.view.ViewGroup;

/**
 * Left to right: the layout's own behaviour, unchanged.
 */
final class LtrRelativeLayoutDelegate implements RelativeLayoutDelegate {
    /**
     * The layout whose superclass addView receives each call.
     */
    final RTLSupportRelativeLayout layout;

    LtrRelativeLayoutDelegate(RTLSupportRelativeLayout layout, byte unused) {
        this.layout = layout;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        RTLSupportRelativeLayout.superAddViewLtr(layout, child, index, params);
    }
}
