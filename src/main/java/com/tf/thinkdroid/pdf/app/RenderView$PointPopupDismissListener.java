/*
 * Hands null to RenderView.access$4800 whenever the point popup window is dismissed, by any means.
 * The freehand and text popup dismiss listeners share this exact effect.
 */
package com.tf.thinkdroid.pdf.app;

import android.widget.PopupWindow;

/**
 * Passes null to the view when the popup is dismissed.
 */
final class RenderView$PointPopupDismissListener implements PopupWindow.OnDismissListener {
    final RenderView renderView;

    RenderView$PointPopupDismissListener(RenderView renderView) {
        this.renderView = renderView;
    }

    @Override
    public final void onDismiss() {
        RenderView.access$4800(this.renderView, null);
    }
}
