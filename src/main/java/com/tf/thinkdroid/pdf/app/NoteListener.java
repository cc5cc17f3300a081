package com.tf.thinkdroid.pdf.app;

/**
 * The interface for the callback called when a Note is saved.
 */
public interface NoteListener {
    /**
     * Called only when the text changed or a save was forced.
     */
    void onSubmit(String newText);
}
