/*
 * The 256-byte permutation and the two running indexes of an RC4 cipher.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * RC4 cipher state: the permutation and the two indexes.
 */
final class RC4State {
    final byte[] s = new byte[256];
    int x;
    int y;
}
