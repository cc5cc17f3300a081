/*
 * Cancel callback for the colour-target dialog that reaches the view through its parent popup
 * listener; it only invalidates, so the annotation keeps its colours and no picker opens.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

/**
 * The line/fill colour chooser of the annotation popup was cancelled: nothing changes, the view
 * is drawn again without the dialog.
 */
final class RenderView$AnnotPopupListener$ColorCancelListener implements DialogInterface.OnCancelListener {
    final RenderView$AnnotPopupListener parent;

    RenderView$AnnotPopupListener$ColorCancelListener(RenderView$AnnotPopupListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.parent.renderView.invalidate();
    }
}
