package com.tf.thinkdroid.pdf.pdf;

/**
 * Position of one written object, ordered by offset in XrefEntryComparator.
 */
final public class XrefEntry {
    int type = 2;
    int offset;
    int generation;
    int size;

    public XrefEntry(int type, int offset, int generation, int size) {
        this.offset = offset;
        this.generation = generation;
        this.size = size;
    }
}
