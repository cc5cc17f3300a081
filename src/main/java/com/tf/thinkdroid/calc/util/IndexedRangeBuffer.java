/*
 * Caches a contiguous slice of an indexed source. setRange records the first index and the count
 * and has the subclass fill the array; get then turns source indexes into array slots. Reads
 * outside the loaded slice return null rather than failing.
 */
package com.tf.thinkdroid.calc.util;

/**
 * A window of consecutive items (rows, columns ...) taken from a source by index: setRange loads
 * count items from start through fill(), and get reads them back by their source index.
 * The array is made by the subclass (createArray) and kept while it is large enough.
 */
public abstract class IndexedRangeBuffer {

    private Object[] array;
    private int start;
    private int size;

    /** makes an array of the subclass' item type */
    protected abstract Object[] createArray(int size);

    /** fills array[0..size()) with the items from index idx on */
    protected abstract void fill(Object[] array, int idx, int count);

    /** loads count items from index start */
    protected void setRange(int start, int count) {
        if (array == null || array.length < count) {
            // The array is replaced only when it is too small, with at least 16 slots, so repeated
            // small ranges reuse it. For example, count 5 makes 16 slots, and a later count 12
            // keeps them.
            array = createArray(Math.max(count, 16));
        }
        this.start = start;
        this.size = count;
        fill(array, start, count);
    }

    /** the number of items loaded */
    public final int size() {
        return size;
    }

    /** the first index loaded */
    public final int getStart() {
        return start;
    }

    /** @return whether the index is in the loaded range */
    public final boolean contains(int index) {
        return index >= start && index < start + size;
    }

    /** @return the item of the source index, or null when it is not loaded */
    public final Object get(int index) {
        // Example: with start 100 and size 20, get(105) reads array[5], while get(120) is past the
        // end and gives null.
        return contains(index) ? array[index - start] : null;
    }
}
