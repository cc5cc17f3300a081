/*
 * Immutable holder; the array is stored as passed, not copied, so later writes to it show through.
 */
package com.tf.cvcalc.doc;

/**
 * The distinct values of a filter column in menu order (AutoFilterColumn.buildItemList), and
 * whether the list was cut short.
 */
public final class SortedItems {
    public final Object[] items;
    public final boolean truncated;

    public SortedItems(Object[] items, boolean truncated) {
        this.items = items;
        this.truncated = truncated;
    }
}
