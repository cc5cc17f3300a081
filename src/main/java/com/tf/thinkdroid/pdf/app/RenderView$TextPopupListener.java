/*
 * Carries out the text-selection popup's actions, chosen by status string: copy, three markup
 * styles, search, more and sticky note. Copy needs copy permission, and the markups and the sticky
 * note need annotate permission. The sticky note also needs a view that is not dirty. Markups pass
 * the selected text as the second argument to access$4300, while the sticky note passes it to
 * access$5000. An unknown status only hides the popup.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;

/**
 * Handles the popup actions for a text selection.
 */
final class RenderView$TextPopupListener implements SelectionListener {
    final RenderView renderView;

    RenderView$TextPopupListener(RenderView renderView) {
        this.renderView = renderView;
    }

    @Override
    public final void onSelection(int index, String status) {
        // The popup is hidden before any action so dialogs opened below are not covered.
        this.renderView.hidePopupBar();
        // Each action first checks the document permission and shows a security alert if denied.
        if (status.equals("copy")) {
            if (this.renderView.viewState.document.canCopy()) {
                // Copy leaves the selection in place. Only the search branch cancels it here.
                this.renderView.copySelectedText();
            } else {
                PdfUiUtils.showMessageDialog(this.renderView.context, R.string.tfp_security_copy, false, false);
            }
        } else if (status.equals("highlight")) {
            if (this.renderView.viewState.document.canAnnotate()) {
                // Creates a markup annotation of type 2 in yellow (-256 is 0xFFFFFF00).
                RenderView.access$4300(this.renderView, 2, this.renderView.getSelectedText(), null, -256);
            } else {
                PdfUiUtils.showMessageDialog(this.renderView.context, R.string.tfp_security_comments, false, false);
            }
        } else if (status.equals("underline")) {
            if (this.renderView.viewState.document.canAnnotate()) {
                // Type 3 in green (-16711936 is 0xFF00FF00).
                RenderView.access$4300(this.renderView, 3, this.renderView.getSelectedText(), null, -16711936);
            } else {
                PdfUiUtils.showMessageDialog(this.renderView.context, R.string.tfp_security_comments, false, false);
            }
        } else if (status.equals("crossout")) {
            if (this.renderView.viewState.document.canAnnotate()) {
                // Type 4 in red (-65536 is 0xFFFF0000).
                RenderView.access$4300(this.renderView, 4, this.renderView.getSelectedText(), null, -65536);
            } else {
                PdfUiUtils.showMessageDialog(this.renderView.context, R.string.tfp_security_comments, false, false);
            }
        } else if (status.equals("search")) {
            // The text is read before cancelSelection clears it.
            String text = this.renderView.getSelectedText();
            this.renderView.cancelSelection(true);
            ((RenderScreen) this.renderView.context).expandSearch(text);
        } else if (status.equals("more")) {
            // The true flag is passed to access$5100 as given, and this branch does no permission
            // check.
            RenderView.access$5100(this.renderView, true);
        } else if (status.equals("sticky")) {
            if (!this.renderView.viewState.document.canAnnotate()) {
                PdfUiUtils.showMessageDialog(this.renderView.getContext(), R.string.tfp_security_comments, false, false);
            } else if (this.renderView.viewState.dirty) {
                PdfUiUtils.showMessageDialog(this.renderView.context, R.string.tfp_err_create_page_comment, false, false);
            } else {
                // The selected text goes to access$5000, where PointPopupListener passes null
                // instead.
                String text = this.renderView.getSelectedText();
                RenderView.access$5000(this.renderView, text);
            }
        }
    }
}
