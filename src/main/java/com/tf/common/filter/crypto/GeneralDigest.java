/*
 * Subclasses receive each complete 4-byte word through absorbWord and decide when a block is full,
 * where the length goes and how a block is processed.
 */
package com.tf.common.filter.crypto;

/**
 * Base of the 512-bit block digests of the MD4 family (SHA-1): gathers the input into 32-bit
 * words for absorbWord, and on finish pads with 0x80 and zeros and appends the bit length
 * (addLength) before the last processBlock.
 */
public abstract class GeneralDigest implements Digest {
    private final byte[] wordBuffer = new byte[4];
    private int wordBufferOffset;
    private long byteCount;

    protected GeneralDigest() {
        wordBufferOffset = 0;
    }

    public void update(byte in) {
        wordBuffer[wordBufferOffset++] = in;
        if (wordBufferOffset == wordBuffer.length) {
            absorbWord(wordBuffer, 0);
            wordBufferOffset = 0;
        }
        byteCount++;
    }

    public void update(byte[] in, int inOff, int len) {
        for (int i = 0; i < len; i++) {
            update(in[inOff + i]);
        }
    }

    /** Pads the message and processes the last block. */
    public void finish() {
        // The length is taken before padding, because the padding bytes go through update and
        // would be counted.
        long bitLength = byteCount << 3;
        update((byte) 128);
        // Zeros complete the current word, so addLength always follows whole words.
        while (wordBufferOffset != 0) {
            update((byte) 0);
        }
        addLength(bitLength);
        processBlock();
    }

    /**
     * Clears only this class's counter and word buffer; any state a subclass keeps is left to the
     * subclass.
     */
    public void reset() {
        byteCount = 0;
        wordBufferOffset = 0;
        for (int i = 0; i < wordBuffer.length; i++) {
            wordBuffer[i] = 0;
        }
    }

    protected abstract void absorbWord(byte[] in, int inOffset);

    protected abstract void addLength(long bitLength);

    protected abstract void processBlock();
}
