/*
 * State builds up across update calls; getDigestSize gives the number of bytes doFinal writes at
 * outOffset.
 */
package com.tf.common.filter.crypto;

/**
 * A message digest fed byte by byte.
 */
public interface Digest {
    void update(byte in);

    void update(byte[] in, int inOff, int len);

    /** Completes the digest into out and resets; returns its length. */
    int doFinal(byte[] out, int outOffset);

    void reset();

    int getDigestSize();
}
