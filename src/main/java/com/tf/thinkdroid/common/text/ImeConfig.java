/*
 * Field holder whose values feed an EditorInfo and the editor action of a TFTextView; a null or
 * zero value means unset.
 */
package com.tf.thinkdroid.common.text;

import android.os.Bundle;

/**
 * The input method options of a TFTextView (EditorInfo's fields) and the handler of its editor
 * action (the enter key of a single-line field).
 */
final class ImeConfig {
    /** Runs the editor action; true when it was handled. */
    interface EditorActionHandler {
        boolean handleEditorAction();
    }

    int imeOptions;
    String privateImeOptions;
    CharSequence actionLabel;
    int actionId;
    Bundle extras;
    /**
     * Null when no handler has been set.
     */
    EditorActionHandler editorActionHandler;
    /** true while the enter key pressed down ran the editor action */
    boolean enterDown;

    ImeConfig(byte ignored) {
    }
}
