package com.tf.thinkdroid.pdf.app;

/**
 * Stores the note dialog's text as the annotation contents.
 */
final class RenderView$16$1 implements NoteListener {
    final RenderView$16 parent;

    RenderView$16$1(RenderView$16 parent) {
        this.parent = parent;
    }

    @Override
    public final void onSubmit(String note) {
        this.parent.annotation.setContents(note);
    }
}
