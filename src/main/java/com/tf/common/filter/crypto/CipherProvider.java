/*
 * FilterStream asks for a fresh engine per decryption and initialises it with the parameters of
 * the block index.
 */
package com.tf.common.filter.crypto;

/**
 * Makes the cipher of a document's encryption and its parameters for a block (a persist object
 * of a presentation, or a chunk of a stream).
 */
public interface CipherProvider {
    CipherMode createEngine();

    InitParameter createParameters(long blockIndex);
}
