/*
 * Holds one cross-reference entry's offset, generation and type.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * One cross-reference entry read out of the table.
 */
final class XRefEntry2 {
    int offset;
    short generation;
    byte type;
}
