/*
 * Handles the point-tool popup by resource id. Search sends the selected text to
 * RenderScreen.expandSearch, select all resets the interaction and calls selectAll, and sticky
 * note starts a note after the annotate-permission and dirty checks. Each refused sticky note also
 * resets the interaction, so the point tool does not stay active.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;

/**
 * Handles the popup shown after a point-tool long-press.
 */
final class RenderView$PointPopupListener implements SelectionListener {
    final RenderView renderView;

    RenderView$PointPopupListener(RenderView renderView) {
        this.renderView = renderView;
    }

    @Override
    public final void onSelection(int index, String status) {
        this.renderView.hidePopupBar();
        if (index == R.string.search) {
            // The text is read before resetInteraction may clear it.
            String text = this.renderView.getSelectedText();
            ((RenderScreen) this.renderView.context).expandSearch(text);
            this.renderView.resetInteraction(false);
        } else if (index == R.string.tfp_misc_select_all) {
            // The point interaction is ended before selectAll starts a new selection.
            this.renderView.resetInteraction(false);
            this.renderView.selectAll();
        } else if (index == R.string.tfp_misc_sticky_note) {
            if (!this.renderView.viewState.document.canAnnotate()) {
                PdfUiUtils.showMessageDialog(this.renderView.context, R.string.tfp_security_comments, false, false);
                this.renderView.resetInteraction(false);
            } else if (this.renderView.viewState.dirty) {
                PdfUiUtils.showMessageDialog(this.renderView.context, R.string.tfp_err_create_page_comment, false, false);
                this.renderView.resetInteraction(false);
            } else {
                // Null means the sticky note has no selected text; the interaction is not reset
                // here.
                RenderView.access$5000(this.renderView, null);
            }
        }
    }
}
