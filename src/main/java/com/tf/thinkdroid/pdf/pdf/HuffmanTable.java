/*
 * Holds storage only. The per-length arrays have 17 slots so they can be indexed directly by code
 * length 1..16, values has room for 256 symbols, and the two fast tables stay null until other
 * code fills them.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * A JPEG Huffman table (ITU T.81, C and F.2.2.3), per code length 1..16: the index of its first
 * value, the first code, the code count and the code limit; values holds the symbols. lookahead and
 * fastSymbol are the 8-bit fast tables built on first use.
 */
final class HuffmanTable {
    final short[] valPtr = new short[17];
    final short[] valOffset = new short[17];
    final short[] count = new short[17];
    final short[] maxCode = new short[17];
    final short[] values = new short[256];
    int[] lookahead;
    int[] fastSymbol;

    HuffmanTable(byte unused) {
    }
}
