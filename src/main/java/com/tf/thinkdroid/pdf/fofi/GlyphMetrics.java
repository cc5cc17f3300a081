/*
 * A mutable record that the CFF parser fills for one font dictionary; transform holds six matrix
 * numbers and starts as zeros.
 */
package com.tf.thinkdroid.pdf.fofi;

/**
 * What a CID-keyed CFF font keeps per font dictionary (FD): its font matrix and the offset of its
 * private subroutines (0 when it has none).
 */
final class GlyphMetrics {
    final double[] transform = new double[6];
    int endOffset;

    /** The argument is not used (the callers pass 0). */
    GlyphMetrics(byte unused) {
    }
}
