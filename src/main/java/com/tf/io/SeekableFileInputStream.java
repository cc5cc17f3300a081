/*
 * Serves InputStream reads straight from a read-only RandomAccessFile, so reads, skip, mark/reset
 * and seek all move the one file pointer that getPosition reports. The constructor, mark,
 * getPosition and getLength cannot throw IOException by their signatures, so they rethrow the
 * file's IOException as a RuntimeException.
 */
package com.tf.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * An input stream over a file that can seek both ways, reading through a RandomAccessFile.
 */
public class SeekableFileInputStream extends InputStream implements CountingInputStream {
    private final RandomAccessFile raf;
    /**
     * Starts at 0, so reset without an earlier mark goes back to the start of the file.
     */
    private long markPosition = 0;

    public SeekableFileInputStream(File file) {
        try {
            // A missing file fails here, as a RuntimeException around FileNotFoundException, and
            // not at the first read.
            raf = new RandomAccessFile(file, "r");
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int read() throws IOException {
        return raf.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return raf.read(b, off, len);
    }

    @Override
    public long skip(long n) throws IOException {
        if (n <= 0) {
            return 0;
        }
        long pos = raf.getFilePointer();
        // The target is clamped to the file length: at 90 of 100 bytes, skip(50) moves to 100 and
        // returns 10.
        long target = Math.min(raf.length(), pos + n);
        raf.seek(target);
        return target - pos;
    }

    @Override
    public int available() throws IOException {
        // Gives the bytes left, clamped to the int range so that a large file cannot overflow the
        // result.
        return (int) Math.max(0, Math.min(Integer.MAX_VALUE, raf.length() - raf.getFilePointer()));
    }

    @Override
    public void close() throws IOException {
        raf.close();
    }

    @Override
    public synchronized void mark(int readlimit) {
        try {
            // readlimit is ignored. The mark stays usable however far the stream reads, because
            // reset only seeks back to it.
            markPosition = raf.getFilePointer();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        raf.seek(markPosition);
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    public long getPosition() {
        try {
            return raf.getFilePointer();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void seek(long offset) throws IOException {
        raf.seek(offset);
    }

    public int getLength() {
        try {
            return (int) raf.length();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
