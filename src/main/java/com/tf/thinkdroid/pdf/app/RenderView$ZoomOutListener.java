/*
 * Holds the render view it was made for and, on each click, calls its toolbar's show(true) and
 * then zoomOut; the clicked view itself is ignored.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.View;

/**
 * Toolbar click handler: shows the toolbar first, then zooms the page out.
 */
final class RenderView$ZoomOutListener implements View.OnClickListener {
    final RenderView renderView;

    RenderView$ZoomOutListener(RenderView renderView) {
        this.renderView = renderView;
    }

    @Override
    public final void onClick(View v) {
        this.renderView.toolBar.show(true);
        this.renderView.zoomOut();
    }
}
