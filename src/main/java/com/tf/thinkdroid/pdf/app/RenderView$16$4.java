package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

/**
 * The line/fill colour chooser of the annotation popup was cancelled: nothing changes, the view
 * is drawn again without the dialog.
 */
final class RenderView$16$4 implements DialogInterface.OnCancelListener {
    final RenderView$16 parent;

    RenderView$16$4(RenderView$16 parent) {
        this.parent = parent;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.parent.renderView.invalidate();
    }
}
