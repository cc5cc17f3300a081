/*
 * Item handler for the colour-target dialog that passes the parent's annotation with target 1 or 2
 * to the view; with the items listed line then fill, a tap on fill (which 1) goes to target 2.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

/**
 * Colour target chooser: item 0 is the line colour (1), any other item the fill colour (2).
 */
final class RenderView$AnnotPopupListener$ColorTargetListener implements DialogInterface.OnClickListener {
    final RenderView$AnnotPopupListener parent;

    RenderView$AnnotPopupListener$ColorTargetListener(RenderView$AnnotPopupListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            RenderView.access$9000(this.parent.renderView, this.parent.annotation, 1);
        } else {
            RenderView.access$9000(this.parent.renderView, this.parent.annotation, 2);
        }
    }
}
