/*
 * Acts on an edit bar choice, matched by its string resource id rather than its list position.
 * Text selection starts selection mode 6 and select all calls selectAll. Every drawing choice maps
 * to a draw mode from 1 to 7, but only after the annotate-permission and dirty checks pass. A
 * failed check shows a message dialog and leaves the draw mode as it was.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.View;

import com.tf.thinkdroid.pdf.lib.R;

/**
 * Handles the edit bar menu, keyed by the chosen item's string resource id.
 */
final class RenderView$EditBarListener implements SelectionListener {
    final RenderView renderView;
    final View view;

    /**
     * The view is kept only to be handed back to showEditBar when the bar is closed.
     */
    RenderView$EditBarListener(RenderView renderView, View view) {
        this.renderView = renderView;
        this.view = view;
    }

    @Override
    public final void onSelection(int index, String status) {
        // The edit bar is closed before any choice is acted on.
        this.renderView.showEditBar(this.view, false);
        // An id that matches no branch still closes the bar and does nothing else.
        if (index == R.string.tfp_menu_select_text) {
            this.renderView.startSelection(6);
        } else if (index == R.string.tfp_misc_select_all) {
            this.renderView.selectAll();
        } else {
            // Select text and select all need no permission, but every drawing mode needs annotate
            // permission and a view that is not dirty.
            if (!this.renderView.viewState.document.canAnnotate()) {
                PdfUiUtils.showMessageDialog(this.renderView.getContext(), R.string.tfp_security_comments, false, false);
            } else if (this.renderView.viewState.dirty) {
                PdfUiUtils.showMessageDialog(this.renderView.getContext(), R.string.tfp_err_create_page_comment, false, false);
            } else if (index == R.string.tfp_misc_add_sticky_note) {
                this.renderView.setDrawMode(1);
            } else if (index == R.string.tfp_misc_draw_rectangle) {
                this.renderView.setDrawMode(3);
            } else if (index == R.string.tfp_misc_draw_oval) {
                this.renderView.setDrawMode(4);
            } else if (index == R.string.tfp_misc_draw_line) {
                this.renderView.setDrawMode(5);
            } else if (index == R.string.tfp_misc_draw_arrow) {
                this.renderView.setDrawMode(6);
            } else if (index == R.string.tfp_misc_draw_freehand) {
                // Freehand is mode 2, although it is listed after the shape modes.
                this.renderView.setDrawMode(2);
            } else if (index == R.string.tfp_misc_draw_text_box) {
                this.renderView.setDrawMode(7);
            }
        }
    }
}
