/*
 * Serves bytes straight from a caller-supplied array that is kept by reference, so later changes
 * to that array show in what is read. position is the index of the next byte, and mark and reset
 * only save and restore that index.
 */
package com.seltatec.io;

import java.io.InputStream;

import com.tf.io.CountingInputStream;

public final class ByteArrayBinaryInputStream extends InputStream implements CountingInputStream {

    private int position = 0;
    private long markPosition = -1;
    private byte[] bytes;

    public ByteArrayBinaryInputStream(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public final synchronized int read() {
        if(this.position >= this.bytes.length) return -1;
        // Masking with 0xff turns the signed byte into 0..255, so -1 stays free to mean end of
        // data.
        return this.bytes[this.position++] & 0xff;
    }

    @Override
    public final synchronized int read(byte[] b, int off, int len) {
        int wanted = this.bytes.length - this.position;
        if(wanted <= 0) return -1;
        // With 10 bytes, position 7 and len 5, only 3 bytes are copied and 3 is returned.
        if(wanted < len) len = wanted;
        System.arraycopy(this.bytes, this.position, b, off, len);
        this.position += len;
        return len;
    }

    @Override
    public final synchronized long skip(long amount) {
        this.position += amount;
        return amount;
    }

    @Override
    public final long getPosition() {
        return this.position;
    }

    @Override
    public final void seek(long offset) {
        this.position = (int)offset;
    }

    @Override
    public final int getLength() {
        return this.bytes.length;
    }

    @Override
    public final int available() {
        return this.bytes.length - this.position;
    }

    @Override
    public final void mark(int i) {
        this.markPosition = this.position;
    }

    @Override
    public final synchronized void reset() {
        // Before the first mark, markPosition is -1, and reset leaves position unchanged.
        if(this.markPosition >= 0) this.position = (int)this.markPosition;
    }

    @Override
    public final boolean markSupported() {
        return true;
    }

}
