/*
 * Dismiss callback for the note dialog that follows NoteSubmitListener: submit sets the contents,
 * and this step hands the annotation to the manager and redraws only when its modified flag is
 * set.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

/**
 * The note dialog of the annotation popup closed: a changed note is handed to the annotation
 * manager (so the document counts as changed and saves it) and the page is drawn again.
 */
final class RenderView$AnnotPopupListener$NoteDismissListener implements DialogInterface.OnDismissListener {
    final RenderView$AnnotPopupListener parent;

    RenderView$AnnotPopupListener$NoteDismissListener(RenderView$AnnotPopupListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // When isModified is false the dismissal does nothing at all.
        if (this.parent.annotation.isModified()) {
            this.parent.renderView.viewState.document.annotationManager.updateAnnotation(this.parent.annotation);
            this.parent.renderView.redrawAnnotations();
        }
    }
}
