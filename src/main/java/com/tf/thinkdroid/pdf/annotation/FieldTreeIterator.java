/*
 * Builds, at construction time, a depth-first preorder list of a field and its descendant fields
 * (parent before children, children in kids-map order), then iterates over that snapshot. Kid
 * entries that hold only a widget are not descended into. Like FieldSiblingIterator, it is its own
 * Iterable, so it can be looped over once.
 */
package com.tf.thinkdroid.pdf.annotation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FieldTreeIterator implements Iterable<FormField>, Iterator {
    private Iterator<FormField> iterator;
    private FieldFilter filter;
    private List<FormField> fields = new ArrayList<FormField>();

    /**
     * The filter decides only whether a field is listed. Its children are searched even when it is
     * rejected, so a rejected parent can still contribute accepted descendants.
     */
    private void search(FormField field, List<FormField> list) {
        if (filter == null || filter != null && filter.accept(field)) {
            list.add(field);
        }

        for (FieldKid kid : field.getKids()) {
            FormField f = kid.kid;
            if (kid.hasKid()) {
                search(f, list);
            }
        }
    }

    public final Object next() {
        return iterator.next();
    }

    /**
     * A null filter accepts every field. The tree is read once here, so kids added afterwards are
     * not seen.
     */
    public FieldTreeIterator(FormField field, FieldFilter filter/* nullable */) {
        this.filter = filter;
        search(field, fields);
        iterator = fields.iterator();
    }
    
    public final boolean hasNext() {
        return iterator.hasNext();
    }

    public final Iterator<FormField> iterator() {
        return this;
    }

    public final void remove() {
    }
}
