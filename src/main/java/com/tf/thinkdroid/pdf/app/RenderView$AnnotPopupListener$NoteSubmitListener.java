/*
 * Submit callback for the note dialog; it only sets the parent annotation's contents, leaving the
 * manager update and redraw to the dismiss listener.
 */
package com.tf.thinkdroid.pdf.app;

/**
 * Stores the note dialog's text as the annotation contents.
 */
final class RenderView$AnnotPopupListener$NoteSubmitListener implements NoteListener {
    final RenderView$AnnotPopupListener parent;

    RenderView$AnnotPopupListener$NoteSubmitListener(RenderView$AnnotPopupListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onSubmit(String note) {
        this.parent.annotation.setContents(note);
    }
}
