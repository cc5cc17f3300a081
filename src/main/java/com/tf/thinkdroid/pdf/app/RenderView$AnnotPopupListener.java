/*
 * Popup-bar selection handler for one annotation that dispatches on the status string; the index
 * argument is never read. Each editing action first checks the document's annotate permission and
 * otherwise shows the same security alert, while the allowed path opens a dialog or calls into the
 * view with the annotation. Colour changes reach the view with target 1 (line) or 2 (fill),
 * through a chooser for type 7 and directly for other types, and the nested listeners read this
 * object's fields to carry the choice back. An unknown status only hides the bar.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.AlertDialog;

import com.tf.thinkdroid.pdf.annotation.Annotation2;
import com.tf.thinkdroid.pdf.lib.R;

/**
 * Handles the popup actions for a selected annotation.
 */
final class RenderView$AnnotPopupListener implements SelectionListener {
    /**
     * Shared with the nested dialog listeners, which reach the view and the annotation through
     * these two fields.
     */
    final RenderView renderView;
    final Annotation2 annotation;

    RenderView$AnnotPopupListener(RenderView renderView, Annotation2 annotation2) {
        this.renderView = renderView;
        this.annotation = annotation2;
    }

    @Override
    public final void onSelection(int index, String status) {
        // Every branch first hides the popup bar, even when the action is then refused.
        this.renderView.hidePopupBar();
        // Each editing action needs annotate permission; otherwise a security alert is shown.
        if (status.equals("note")) {
            if (this.renderView.viewState.document.canAnnotate()) {
                // The note dialog starts from the current contents; its submit listener writes the
                // new text back and its dismiss listener saves and redraws when the annotation
                // reports a change.
                NoteDialog noteDialog = new NoteDialog(this.renderView.getContext(), this.annotation.contents, false, new RenderView$AnnotPopupListener$NoteSubmitListener(this));
                noteDialog.setOnDismissListener(new RenderView$AnnotPopupListener$NoteDismissListener(this));
                noteDialog.show();
                // Returns so the shared security alert below is not shown after the note dialog
                // opens.
                return;
            }
            PdfUiUtils.showMessageDialog(this.renderView.context, R.string.tfp_security_comments, false, false);
        } else if (status.equals("color")) {
            if (this.renderView.viewState.document.canAnnotate()) {
                // Type 7 has both line and fill colours, so the user picks which one to change;
                // other types change colour 1 directly.
                if (this.annotation.getType() == 7) {
                    // Item order matters: ColorTargetListener maps item 0 to target 1 and any
                    // other item to target 2, so these labels must stay line first, fill second.
                    String[] items = new String[]{this.renderView.resources.getString(R.string.tfp_misc_line_color), this.renderView.resources.getString(R.string.tfp_misc_fill_color)};
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.renderView.getContext());
                    builder.setTitle(R.string.tfp_misc_color);
                    builder.setItems(items, new RenderView$AnnotPopupListener$ColorTargetListener(this));
                    // Cancelling only invalidates the view, so neither colour target is opened.
                    builder.setOnCancelListener(new RenderView$AnnotPopupListener$ColorCancelListener(this));
                    builder.show();
                } else {
                    RenderView.access$9000(this.renderView, this.annotation, 1);
                }
            } else {
                PdfUiUtils.showMessageDialog(this.renderView.context, R.string.tfp_security_comments, false, false);
            }
        } else if (status.equals("fontsize")) {
            if (this.renderView.viewState.document.canAnnotate()) {
                RenderView.access$9100(this.renderView, this.annotation);
            } else {
                PdfUiUtils.showMessageDialog(this.renderView.context, R.string.tfp_security_comments, false, false);
            }
        } else if (status.equals("bordercolor")) {
            // "bordercolor" and "fillcolor" reach targets 1 and 2 directly, without the chooser
            // used for type 7.
            if (this.renderView.viewState.document.canAnnotate()) {
                RenderView.access$9000(this.renderView, this.annotation, 1);
            } else {
                PdfUiUtils.showMessageDialog(this.renderView.context, R.string.tfp_security_comments, false, false);
            }
        } else if (status.equals("fillcolor")) {
            if (this.renderView.viewState.document.canAnnotate()) {
                RenderView.access$9000(this.renderView, this.annotation, 2);
            } else {
                PdfUiUtils.showMessageDialog(this.renderView.context, R.string.tfp_security_comments, false, false);
            }
        } else if (status.equals("thickness")) {
            if (this.renderView.viewState.document.canAnnotate()) {
                RenderView.access$9200(this.renderView, this.annotation);
            } else {
                PdfUiUtils.showMessageDialog(this.renderView.context, R.string.tfp_security_comments, false, false);
            }
        } else if (status.equals("delete")) {
            // Deleting is not gated by the annotate permission here.
            this.renderView.showAnnotDeleteDialog(this.annotation);
        }
    }
}
