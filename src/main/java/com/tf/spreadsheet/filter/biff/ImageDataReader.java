/*
 * Collects picture bytes that arrive in pieces into a buffer whose size is fixed when it is built.
 * The size field marks how far the buffer is filled.
 */
package com.tf.spreadsheet.filter.biff;

/**
 * Gathers the bytes of a picture that a record and its CONTINUE records carry in pieces, up to the
 * length announced in the first record (IMDATA).
 */
public final class ImageDataReader {

    /** The picture bytes; size of them are filled. */
    public final byte[] data;
    public int size;

    public ImageDataReader(int length) {
        data = new byte[length];
    }

    /** Appends count bytes of buf from offset, never past the announced length. */
    public void append(byte[] buf, int offset, int count) {
        // Copies only what still fits. For example, length 10, size 8 and count 5 copy 2 bytes. A
        // count of zero or less copies nothing.
        int n = Math.max(0, Math.min(count, data.length - size));
        System.arraycopy(buf, offset, data, size, n);
        size += n;
    }
}
