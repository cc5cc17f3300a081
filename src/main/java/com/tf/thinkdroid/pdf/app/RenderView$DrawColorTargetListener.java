/*
 * Item handler for the drawing colour-target dialog; like the annotation version it maps the first
 * item to target 1 and every other index to target 2, here opening the view's picker directly.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

/**
 * Item 0 opens the picker for colour 1, any other item for colour 2.
 */
final class RenderView$DrawColorTargetListener implements DialogInterface.OnClickListener {
    final RenderView renderView;

    RenderView$DrawColorTargetListener(RenderView renderView) {
        this.renderView = renderView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            this.renderView.showColorPicker(1);
        } else {
            this.renderView.showColorPicker(2);
        }
    }
}
