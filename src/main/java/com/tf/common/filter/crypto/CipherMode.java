/*
 * Callers call init before processBytes; the two size methods let them size output buffers.
 */
package com.tf.common.filter.crypto;

/**
 * A cipher processing bytes (a stream cipher such as RC4, or a block cipher in some mode).
 */
public interface CipherMode {

    void init(boolean forEncryption, InitParameter params);

    int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff);

    int getOutputSize(int len);

    int getUpdateOutputSize(byte[] in, int len);
}
