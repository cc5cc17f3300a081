/*
 * Records one edit to a text element: its offset, whether it was an insertion, and the elements
 * added and removed. reset lets ObjectPool reuse an instance, and it clears both lists so no
 * elements from an earlier edit carry into the next one.
 */
package com.tf.show.doc.text;

import java.util.Vector;

final class DocumentChange {

    Vector<TextElement> added = new Vector<>(1);
    Vector<TextElement> removed = new Vector<>(1);
    TextElement element;
    int offset;
    boolean inserted;

    DocumentChange(TextElement element, int offset, boolean inserted) {
        reset(element, offset, inserted);
    }

    public final void reset(TextElement element, int offset, boolean inserted) {
        this.element = element;
        this.offset = offset;
        this.inserted = inserted;
        added.clear();
        removed.clear();
    }

    public final String toString() {
        return "added: " + added + "\n" + "removed: " + removed + "\n";
    }

}
