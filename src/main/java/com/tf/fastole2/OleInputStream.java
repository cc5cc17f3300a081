/*
 * Turns a VirtualStream into an InputStream by keeping its own int position and asking the stream
 * for bytes at that offset on each read.
 */
package com.tf.fastole2;

import com.tf.io.CountingInputStream;

import java.io.InputStream;

/**
 * Reads an OLE stream from the compound file through its VirtualStream.
 */
final class OleInputStream extends InputStream implements CountingInputStream {
    private final VirtualStream stream;
    private int position;
    private int mark;

    OleInputStream(VirtualStream stream) {
        this.stream = stream;
    }

    @Override
    public int read() {
        byte[] one = new byte[1];
        int n = stream.readBytes(position, one, 0, 1);
        // Zero or fewer bytes read means the end of the stream.
        if (n <= 0) {
            return -1;
        }
        position++;
        // Masked to 0..255 so a byte 0xFF is not mistaken for the end marker -1.
        return one[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        // An empty request returns 0 without touching the stream, as InputStream requires.
        if (len == 0) {
            return 0;
        }
        int n = stream.readBytes(position, b, off, len);
        if (n <= 0) {
            return -1;
        }
        position += n;
        return n;
    }

    @Override
    public long skip(long n) {
        // The target is clamped to [0, streamSize], and a negative n moves back. At position 10 of
        // 100 bytes, skip(200) returns 90 and skip(-20) returns -10.
        long target = Math.max(0, Math.min((long) stream.streamSize, position + n));
        long skipped = target - position;
        position = (int) target;
        return skipped;
    }

    @Override
    public int available() {
        return Math.max(0, stream.streamSize - position);
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public synchronized void mark(int readlimit) {
        // readlimit is ignored; the mark stays valid until replaced, and reset with no mark set
        // returns to 0.
        mark = position;
    }

    @Override
    public synchronized void reset() {
        position = mark;
    }

    public long getPosition() {
        return position;
    }

    public void seek(long offset) {
        // Unlike skip, the offset is not clamped.
        position = (int) offset;
    }

    public int getLength() {
        return stream.streamSize;
    }
}
