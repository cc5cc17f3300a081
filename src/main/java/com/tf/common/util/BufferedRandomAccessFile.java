/*
 * Serves read, read(byte[]) and seek from one window of the file, held as bufferStart plus
 * bufferLength bytes, with bufferPos as the logical position inside it. fill moves the window to
 * the bytes just after it. A seek outside the window drops it, so the next read refills from the
 * new spot. Writes go straight to the file and then drop the window. The file's own pointer is not
 * kept at the logical position, so every write first seeks to it.
 */
package com.tf.common.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A RandomAccessFile that reads through a buffer of bufferSize bytes, for callers that read a
 * byte at a time.
 */
public class BufferedRandomAccessFile extends RandomAccessFile {
    private final byte[] buffer;
    private long bufferStart;
    private int bufferLength;
    private int bufferPos;

    public BufferedRandomAccessFile(String name, String mode, int bufferSize) throws FileNotFoundException {
        this(new File(name), mode, bufferSize);
    }

    public BufferedRandomAccessFile(File file, String mode, int bufferSize) throws FileNotFoundException {
        super(file, mode);
        buffer = new byte[bufferSize];
    }

    private boolean fill() throws IOException {
        // Advancing by the old length makes the new window start where the last one ended. After a
        // seek outside the window, bufferLength is 0 and the fill starts at the sought position.
        bufferStart += bufferLength;
        super.seek(bufferStart);
        int n = super.read(buffer, 0, buffer.length);
        // At end of file read returns -1; storing 0 keeps the window empty and leaves bufferStart
        // where it is.
        bufferLength = Math.max(n, 0);
        bufferPos = 0;
        return n > 0;
    }

    @Override
    public int read() throws IOException {
        if (bufferPos >= bufferLength && !fill()) {
            return -1;
        }
        return buffer[bufferPos++] & 0xff;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        // A call never spans two windows: it copies at most what remains, so it can return fewer
        // than len bytes. readFully loops, other callers must too.
        if (bufferPos >= bufferLength && !fill()) {
            return -1;
        }
        int n = Math.min(len, bufferLength - bufferPos);
        System.arraycopy(buffer, bufferPos, b, off, n);
        bufferPos += n;
        return n;
    }

    @Override
    public long getFilePointer() {
        // The logical position, not the underlying file pointer, which sits at the end of the last
        // filled window.
        return bufferStart + bufferPos;
    }

    @Override
    public void seek(long pos) throws IOException {
        // A seek inside the window only moves bufferPos; with a 4096-byte buffer starting at 8192,
        // seek(9000) sets bufferPos to 808 without touching the file.
        if (pos >= bufferStart && pos < bufferStart + bufferLength) {
            bufferPos = (int) (pos - bufferStart);
        } else {
            bufferStart = pos;
            bufferLength = 0;
            bufferPos = 0;
            super.seek(pos);
        }
    }

    @Override
    public void write(int b) throws IOException {
        // The underlying pointer may sit at the window's end after a fill, so it is moved to the
        // logical position first.
        super.seek(getFilePointer());
        super.write(b);
        // The window is dropped so later reads see the written bytes and not stale buffered ones;
        // the next fill starts right after the write.
        bufferStart = super.getFilePointer();
        bufferLength = 0;
        bufferPos = 0;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        super.seek(getFilePointer());
        super.write(b, off, len);
        bufferStart = super.getFilePointer();
        bufferLength = 0;
        bufferPos = 0;
    }
}
