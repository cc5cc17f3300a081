/*
 * Copies the given range at construction, so later changes to the caller's array leave the key
 * unchanged; getKey hands out the internal copy itself.
 */
package com.tf.common.filter.crypto;

/**
 * A cipher key.
 */
public class KeyParameter implements InitParameter {
    public final byte[] key;

    public KeyParameter(byte[] key) {
        this(key, 0, key.length);
    }

    public KeyParameter(byte[] key, int offset, int length) {
        this.key = new byte[length];
        System.arraycopy(key, offset, this.key, 0, length);
    }

    public byte[] getKey() {
        return key;
    }
}
