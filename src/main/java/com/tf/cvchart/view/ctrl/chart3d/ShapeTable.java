/*
 * Allocates one Entry per series up front, so entries never holds null. Every entry starts with
 * both rows and both flags at -1, meaning no cell found yet.
 */
package com.tf.cvchart.view.ctrl.chart3d;

/**
 * Per series of a grouped 3D chart: the rows of its first (topmost positive) and second
 * (bottommost negative) stacked cells, and whether those cells show their end face (1), hide it
 * (0), or have none (-1).
 */
public final class ShapeTable {

    public static final class Entry {
        public int firstIndex = -1;
        public int secondIndex = -1;
        public byte firstFlag = -1;
        public byte secondFlag = -1;
    }

    public final Entry[] entries;

    public ShapeTable(int seriesCount) {
        entries = new Entry[seriesCount];
        for (int i = 0; i < seriesCount; i++) {
            entries[i] = new Entry();
        }
    }
}
