/*
 * Walks from the given field up its parent links, yielding the field itself first and stopping
 * after the root. FormField.ancestors uses it for every inherited lookup. It returns itself as its
 * Iterable, so each instance can be looped over only once.
 */
package com.tf.thinkdroid.pdf.annotation;

import java.util.Iterator;

public final class FieldSiblingIterator implements Iterable<FormField>, Iterator {
    private FormField current;
    final FormField owner;
    
    /**
     * Calling this after hasNext is false dereferences a null current and throws
     * NullPointerException.
     */
    public final Object next() {
        FormField f = current;
        current = f.parent;
        return f;
    }

    public FieldSiblingIterator(FormField owner, FormField f) {
        this.owner = owner;
        current = f;
    }

    public final boolean hasNext() {
        return current != null;
    }

    public final Iterator<FormField> iterator() {
        return this;
    }

    public final void remove() {
    }
}
