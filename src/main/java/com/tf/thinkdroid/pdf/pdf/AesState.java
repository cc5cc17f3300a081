/*
 * Holds the mutable AES-128 CBC state carried between calls: the cipher, the 16-byte chaining
 * value and a 16-byte output buffer with its read position.
 */
package com.tf.thinkdroid.pdf.pdf;

import javax.crypto.Cipher;

/**
 * AES-128 CBC state: the block cipher, the chaining value and the last output block.
 */
class AesState {
    Cipher cipher;
    final byte[] iv = new byte[16];
    final byte[] buf = new byte[16];
    /** bytes of buf already handed out; 16 when empty */
    int bufIdx = 16;
}
