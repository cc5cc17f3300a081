/*
 * A plain holder that the CFF parser fills while it reads a Top DICT; every field starts at 0, and
 * both arrays start as zeros until they are set.
 */
package com.tf.thinkdroid.pdf.fofi;

/**
 * The entries of a CFF Top DICT the parser uses: the first operator (ROS 3102 marks a CID font,
 * SyntheticBase 3092), FontMatrix, FontBBox and the offsets of the charset, encoding, CharStrings,
 * Private DICT, FDArray and FDSelect.
 */
final class FontMatrix {
    int firstOperator;
    /**
     * The six numbers of the font matrix, in the order they are read.
     */
    final double[] matrix = new double[6];
    final double[] fontBBox = new double[4];
    int charsetOffset;
    int encodingOffset;
    int charStringsOffset;
    /**
     * privateSize and privateOffset together locate the Private DICT.
     */
    int privateSize;
    int privateOffset;
    int fdArrayOffset;
    int fdSelectOffset;

    /** The argument is not used (the callers pass 0). */
    FontMatrix(byte unused) {
    }
}
