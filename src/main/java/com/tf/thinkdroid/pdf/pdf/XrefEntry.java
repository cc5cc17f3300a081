package com.tf.thinkdroid.pdf.pdf;

/**
 * One written object for the cross-reference section: its number and generation and the file
 * offset it was written at; XrefEntryComparator orders entries by object number.
 */
final public class XrefEntry {
    int type = 2;
    int objectNumber;
    int generation;
    int offset;

    public XrefEntry(int type, int objectNumber, int generation, int offset) {
        this.type = type;
        this.objectNumber = objectNumber;
        this.generation = generation;
        this.offset = offset;
    }
}
