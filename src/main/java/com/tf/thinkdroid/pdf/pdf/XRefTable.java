/*
 * Stores cross-reference entries as parallel arrays indexed by object number, grown in place by
 * ensureCapacity.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Arrays;

/**
 * The cross-reference table: per object number its offset (or object stream number), its
 * generation (or index in the object stream) and its type (0 free, 1 in the file, 2 in an object
 * stream). An offset of -1 marks an entry no section has given yet.
 */
final class XRefTable {
    int size;
    int[] offsets = new int[0];
    short[] generations = new short[0];
    byte[] types = new byte[0];
    /** entries written over by the annotation writer */
    byte[] flags = new byte[0];
    /** the number of entries there is room for */
    int capacity;

    /** Makes room for n entries; new entries are unset free entries. */
    final void ensureCapacity(int n) {
        // Only growth happens: a request at or below size changes nothing.
        if (n <= size) {
            return;
        }
        // copyOf keeps the existing entries and zero-fills the new tail, so new flags start at 0.
        offsets = Arrays.copyOf(offsets, n);
        generations = Arrays.copyOf(generations, n);
        types = Arrays.copyOf(types, n);
        flags = Arrays.copyOf(flags, n);
        // The new entries are marked unset with offset -1; for example, growing from 3 to 5 gives
        // objects 3 and 4 offset -1, generation 0 and type 0.
        for (int i = size; i < n; i++) {
            offsets[i] = -1;
            generations[i] = 0;
            types[i] = 0;
        }
        size = n;
        capacity = n;
    }
}
