/*
 * Factory maker that ties a view's editable text to a document: the factory always returns an
 * editable over the given DocumentTextSource.
 */
package com.tf.thinkdroid.show.text;

import android.text.Editable;

/**
 * Makes the editable text of a root view: the document itself (through its DocumentTextSource),
 * whatever text the view is given, so that input edits the document.
 */
final class EditableFactoryProvider {

    private EditableFactoryProvider() {
    }

    static Editable.Factory createFactory(final DocumentTextSource source) {
        return new Editable.Factory() {
            @Override
            public Editable newEditable(CharSequence text) {
                // The text argument is ignored; every call makes a new SelectionSpanEditable over
                // the same source.
                return new SelectionSpanEditable(source);
            }
        };
    }
}
