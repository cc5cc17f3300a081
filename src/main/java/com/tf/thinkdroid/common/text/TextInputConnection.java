/*
 * Most of the editing comes from BaseInputConnection working on getEditable. This class only adds
 * the view's batch nesting, extracted-text monitoring and editor action.
 */
package com.tf.thinkdroid.common.text;

import android.text.Editable;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

/**
 * The input method's connection to a TFTextView: it edits the view's Editable text and follows
 * the view's batch edits and extracted text.
 */
final class TextInputConnection extends BaseInputConnection {
    private final TFTextView view;

    TextInputConnection(TFTextView view) {
        // Passing true makes this a full editor connection, so the input method may edit and
        // extract the whole text.
        super(view, true);
        this.view = view;
    }

    @Override
    public Editable getEditable() {
        // Null when the view's text isn't an Editable, for example a plain String.
        return view.text instanceof Editable ? (Editable) view.text : null;
    }

    @Override
    public boolean beginBatchEdit() {
        view.beginBatchEdit();
        return true;
    }

    @Override
    public boolean endBatchEdit() {
        view.endBatchEdit();
        return true;
    }

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        ExtractedText et = new ExtractedText();
        // The view keeps the request only when extraction succeeded and the input method asked to
        // monitor; a failed extraction registers nothing and returns null.
        if (view.extractText(request, et)) {
            if ((flags & InputConnection.GET_EXTRACTED_TEXT_MONITOR) != 0) {
                view.setExtracting(request);
            }
            return et;
        }
        return null;
    }

    @Override
    public boolean performEditorAction(int actionCode) {
        // Every action code is handled the same way, as an enter key, and is always reported as
        // handled.
        view.sendEnterKeyEvent(actionCode);
        return true;
    }
}
