/*
 * Passes each layout call straight to the layout's superclass behaviour through static helpers on
 * RTLSupportLinearLayout, so a left-to-right layout acts as if no delegate stood in between.
 */
package com.tf.thinkdroid.layout.rtl;

import android.view.View;
import android.view.ViewGroup;

/**
 * Left to right: the layout's own behaviour, unchanged.
 */
final class LtrLinearLayoutDelegate implements LinearLayoutDelegate {
    /**
     * The layout whose superclass addView, setPadding and setGravity receive every call.
     */
    final RTLSupportLinearLayout layout;

    LtrLinearLayoutDelegate(RTLSupportLinearLayout layout, byte unused) {
        this.layout = layout;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        RTLSupportLinearLayout.superAddViewLtr(layout, child, index, params);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        RTLSupportLinearLayout.superSetPaddingLtr(layout, left, top, right, bottom);
    }

    @Override
    public void setGravity(int gravity) {
        RTLSupportLinearLayout.superSetGravityLtr(layout, gravity);
    }
}
