/*
 * Read-only binary over a byte array held by reference, not copied, at construction. Reads index
 * the array directly, and only the two copy methods return fresh arrays.
 */
package com.seltatec.io;

import java.io.InputStream;

/**
 * Read-only binary held in a byte array in memory.
 */
public class ByteArrayRoBinary extends RoBinary {
    /**
     * Public and mutable, so replacing or editing it changes what every later read returns.
     */
    public byte[] source;

    public ByteArrayRoBinary(byte[] data) {
        if (data == null) {
            throw new IllegalArgumentException("data can not be null");
        }
        this.source = data;
    }

    @Override
    public byte[] copyToBytes() {
        return source.clone();
    }

    @Override
    public byte[] copyToBytes(int offset, int size) {
        // Bounds are not checked here; for example, offset 4 and size 3 on a 6-byte array make
        // System.arraycopy throw.
        byte[] result = new byte[size];
        System.arraycopy(source, offset, result, 0, size);
        return result;
    }

    /** The array itself, not a copy. */
    public byte[] getBytes() {
        return source;
    }

    @Override
    public int length() {
        return source.length;
    }

    @Override
    public InputStream openStream() {
        return new ByteArrayBinaryInputStream(source);
    }

    /**
     * Nothing to release, because the data lives only in the array.
     */
    @Override
    public void close() {
    }

    @Override
    public byte byteAt(int position) {
        return source[position];
    }

    @Override
    public String toString() {
        return "ByteArrayRoBinary[" + source.length + "]";
    }
}
