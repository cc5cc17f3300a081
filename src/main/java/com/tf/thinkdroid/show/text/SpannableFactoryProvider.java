/*
 * Factory maker whose Spannable is always a view over the document source, not a copy of the text
 * the view supplies.
 */
package com.tf.thinkdroid.show.text;

import android.text.Spannable;

/**
 * Makes the spannable text of a root view: the text is the document itself (through its
 * DocumentTextSource), whatever text the view is given, with the selection spans shared with the
 * view's Selection.
 */
final class SpannableFactoryProvider {

    private SpannableFactoryProvider() {
    }

    static Spannable.Factory createFactory(final DocumentTextSource source) {
        return new Spannable.Factory() {
            @Override
            public Spannable newSpannable(CharSequence text) {
                // The text argument is ignored; the same class backs the editable factory, so both
                // factories give the view one kind of text object.
                return new SelectionSpanEditable(source);
            }
        };
    }
}
