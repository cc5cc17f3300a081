/*
 * A plain holder: the constructor stores its four arguments exactly as given, without checking
 * them, and the fields stay writable afterwards.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * One line of a JBIG2 Huffman table (T.88 B.2): the value range it codes, its prefix length and
 * the range length; rangeLength -1 ends a table, -2 marks the out-of-band line, -3 the lower range.
 */
final class HuffmanEntry {
    int value;
    int prefixLength;
    int rangeLength;
    int code;

    HuffmanEntry(int value, int prefixLength, int rangeLength, int code) {
        this.value = value;
        this.prefixLength = prefixLength;
        this.rangeLength = rangeLength;
        this.code = code;
    }
}
