/*
 * Sorts sibling records by name length, then by upper-cased name.
 */
package com.tf.fastole2;

import java.util.Comparator;

/**
 * Orders directory records as the compound file format orders siblings: shorter names first, then
 * by the upper-cased names.
 */
final class EntryNameComparator implements Comparator<DirectoryRecord> {
    /**
     * Example: "Ab" sorts before "Root" by length alone. "abc" and "ABD" have equal lengths and
     * compare as "ABC" to "ABD". Names that differ only in case compare equal.
     */
    public int compare(DirectoryRecord a, DirectoryRecord b) {
        int la = a.name.length();
        int lb = b.name.length();
        if (la != lb) {
            return la < lb ? -1 : 1;
        }
        return a.name.toUpperCase().compareTo(b.name.toUpperCase());
    }
}
