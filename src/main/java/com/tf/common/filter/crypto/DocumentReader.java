/*
 * Wraps an input stream and bounds every read by a fixed limit, so a length field taken from the
 * file cannot request more than limit bytes.
 */
package com.tf.common.filter.crypto;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the little-endian fields of an encryption header from a stream.
 */
public class DocumentReader {
    private final InputStream in;
    /** The largest field block the reader accepts at once. */
    private final int limit;

    public DocumentReader(InputStream in, int limit) {
        this.in = in;
        this.limit = limit;
    }

    public byte[] readBytes(int count) throws IOException {
        // Checked before allocating, so a negative or oversized count fails with IOException and
        // nothing is read.
        if (count < 0 || count > limit) {
            throw new IOException("field length out of range: " + count);
        }
        byte[] b = new byte[count];
        int off = 0;
        // read may return fewer bytes than asked, so it loops; a stream that ends early throws
        // EOFException.
        while (off < count) {
            int n = in.read(b, off, count - off);
            if (n < 0) {
                throw new EOFException();
            }
            off += n;
        }
        return b;
    }

    public int readUShort() throws IOException {
        byte[] b = readBytes(2);
        // Low byte first: bytes 34 12 give 0x1234.
        return (b[0] & 0xff) | ((b[1] & 0xff) << 8);
    }

    public int readInt() throws IOException {
        byte[] b = readBytes(4);
        return (b[0] & 0xff) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24);
    }

    public long readUInt() throws IOException {
        // Masking drops the sign: ff ff ff ff gives 4294967295 rather than -1.
        return readInt() & 0xffffffffL;
    }

    public InputStream getStream() {
        return in;
    }
}
