/*
 * Reads a window of length bytes that starts offset bytes into a RoBinary. It opens the binary's
 * own stream, skips to the window start, and counts each byte handed out so that reads stop at the
 * window's end. position is always relative to the window start, and seek, reset and getPosition
 * all use that coordinate. Moving backwards closes the underlying stream and opens a new one
 * through reopen, which is why mark and reset work even when the underlying stream cannot mark.
 */
package com.seltatec.io;

import java.io.IOException;
import java.io.InputStream;

import com.tf.io.CountingInputStream;

/**
 * InputStream builded from RoBinary
 * 
 */
public final class BinaryInputStream extends InputStream implements CountingInputStream {
    
    private InputStream stream;
    private int position;
    private boolean markable;
    private int markPosition = -1;
    private RoBinary binary;
    private int offset;
    private int length;

    public BinaryInputStream(RoBinary binary, int offset, int length) throws IOException {
        if(binary == null) {
            throw new RuntimeException("source binary can not be null");
        }
        this.binary = binary;
        this.offset = offset;
        this.length = length;
        reopen();
    }
    
    /**
     * Opens a fresh stream from the binary and moves it to the window start. position restarts at
     * zero, and markable is read again because each new stream may differ.
     */
    private void reopen() throws IOException {
        InputStream in = binary.openStream();
        // skip may move fewer than offset bytes, so keep skipping until offset is reached or the data ends.
        long remaining = offset;
        while (remaining > 0) {
            long s = in.skip(remaining);
            if (s <= 0) {
                if (in.read() < 0) break;
                s = 1;
            }
            remaining -= s;
        }
        position = 0;
        markable = in.markSupported();
        this.stream = in;
    }

    @Override
    public final int read() throws IOException {
        if(position >= length) return -1;
        int r = stream.read();
        if(r >= 0) position++;
        return r;
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        int wanted = length - position;
        if(wanted <= 0) return -1;
        // Clamps the request to the bytes left in the window: with length 100, position 95 and len
        // 20, at most 5 bytes are requested.
        int read = len > wanted ? wanted : len;
        int r = stream.read(b, off, read);
        if(r > 0) position += r;
        return r;
    }

    @Override
    public final int available() throws IOException {
        if(position >= length) return 0;
        return Math.min(stream.available(), length - position);
    }

    @Override
    public final void close() {
       // The stream is closed and dropped; any later read throws NullPointerException.
       if (stream != null) {
           try {
               stream.close();
           } catch (IOException e) {
               // ignored, the stream is dropped anyway
           }
       }
       stream = null;
    }

    @Override
    public final synchronized void mark(int readlimit) {
        // Without native mark support only the position is noted, and reset then falls back to
        // seek, which reopens and skips forward.
        if(markable) stream.mark(readlimit);
        markPosition = position;
    }

    @Override
    public final synchronized void reset() throws IOException {
        if(markable) {
            stream.reset();
            position = markPosition;
        } else {
            seek(markPosition);
        }
    }

    @Override
    public final boolean markSupported() {
        return true;
    }

    @Override
    public final long skip(long amount) throws IOException {
        if(amount == 0) return 0;
        // position moves by the number of bytes the stream actually skipped.
        long skipped = stream.skip(amount);
        if (skipped > 0) position += skipped;
        return skipped;
    }

    @Override
    public final long getPosition() {
        return position;
    }

    @Override
    public final void seek(long offset) throws IOException {
        // A backward target reopens from the window start and skips offset bytes; a forward one
        // skips just the difference from position.
        if(offset < position) {
            stream.close();
            reopen();
            skip(offset);
        } else {
            skip((int) (offset - position));
        }
    }

    @Override
    public final int getLength() {
        return length;
    }

}
