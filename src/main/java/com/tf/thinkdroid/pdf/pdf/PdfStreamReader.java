/*
 * Reads a byte window of a RandomAccessFile through a 4096-byte cache block, where the current
 * position is always bufferOffset plus bufferIndex. When the block is used up, fillBlock seeks to
 * that position and reads the next block, never past end(). seek and reset move the position
 * without reading: they drop the cache unless the target is already inside it. slice makes new
 * readers over the same file handle, and because every fill seeks first, readers can take turns on
 * one file.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A window of a file read through a RandomAccessFile, a block at a time. Positions are offsets in
 * the file. limited: the window ends after length bytes; otherwise at the end of the file.
 */
public final class PdfStreamReader extends DataStream {
    /**
     * Size of the cache block, and the most bytes a single fill reads.
     */
    private static final int BLOCK = 4096;

    final RandomAccessFile file;
    public int startOffset;
    int length;
    private final boolean limited;
    private final int fileLength;
    /** the cached block: its file offset, its length, and the read index inside it */
    public int bufferOffset;
    public int bufferLength;
    public int bufferIndex;
    private final byte[] block = new byte[BLOCK];

    public PdfStreamReader(RandomAccessFile file, int start, boolean limited, int length, PDFDict dict)
            throws IOException {
        super(dict);
        this.file = file;
        // The file length is read once here, and every end() check uses this value.
        this.fileLength = (int) file.length();
        this.startOffset = start;
        this.limited = limited;
        // An unlimited window runs to the end of the file; for example, a 10000-byte file read
        // from 200 gives a length of 9800.
        this.length = limited ? length : fileLength - start;
        this.bufferOffset = start;
        // A bufferLength of 0 means the cache is empty, so the first read fills a block starting
        // at start.
        this.bufferLength = 0;
        this.bufferIndex = 0;
    }

    /**
     * The window end is clamped to the file: a limited window of 5000 bytes starting at 9000 in a
     * 10000-byte file ends at 10000.
     */
    private int end() {
        return Math.min(fileLength, startOffset + length);
    }

    /**
     * Reloads the cache starting at the current position. Returns false at the window end, on a
     * read of no bytes, or on an I/O error, which is logged.
     */
    private boolean fillBlock() {
        int pos = bufferOffset + bufferIndex;
        if (pos >= end()) {
            return false;
        }
        try {
            file.seek(pos);
            // The read is capped so a block never crosses the window end; at pos 9000 with end
            // 10000, it reads 1000 bytes.
            int n = file.read(block, 0, Math.min(BLOCK, end() - pos));
            if (n <= 0) {
                return false;
            }
            // The cache restarts at the old position, so getPosition gives the same value before
            // and after the fill.
            bufferOffset = pos;
            bufferLength = n;
            bufferIndex = 0;
            return true;
        } catch (IOException e) {
            PdfLog.log(pos, "Read error: " + e.getMessage());
            return false;
        }
    }

    @Override
    final int read() {
        if (bufferIndex >= bufferLength && !fillBlock()) {
            return -1;
        }
        // Masking gives 0..255, so -1 can only mean the end of the data.
        return block[bufferIndex++] & 0xff;
    }

    @Override
    final int peek() {
        if (bufferIndex >= bufferLength && !fillBlock()) {
            return -1;
        }
        // Like read, but bufferIndex stays where it is, so the same byte comes back next time (a
        // refill may still happen).
        return block[bufferIndex] & 0xff;
    }

    @Override
    public final int read(byte[] buffer, int offset, int len) {
        // Copies from the cache a block at a time and refills as needed, stopping early at the
        // window end. It returns -1 only when nothing was copied and len was not 0; len 0 returns
        // 0.
        int n = 0;
        while (n < len) {
            if (bufferIndex >= bufferLength && !fillBlock()) {
                break;
            }
            int k = Math.min(len - n, bufferLength - bufferIndex);
            System.arraycopy(block, bufferIndex, buffer, offset + n, k);
            bufferIndex += k;
            n += k;
        }
        return n == 0 && len != 0 ? -1 : n;
    }

    @Override
    public final int readBytes(byte[] data, int offset, int len) {
        return read(data, offset, len);
    }

    @Override
    final PdfStream slice(int offset, boolean convert, int length, PDFDict dict) {
        try {
            // convert becomes the new reader's limited flag. The new reader has its own cache and
            // window but shares this file handle.
            return new PdfStreamReader(file, offset, convert, length, dict);
        } catch (IOException e) {
            PdfLog.log(offset, "Read error: " + e.getMessage());
            // If the file length cannot be read, the slice falls back to an empty stream instead
            // of failing.
            return new ByteArrayStream(new byte[0], 0, 0, dict);
        }
    }

    @Override
    public final void reset() {
        // Goes back to the window start and drops the cache, so the next read seeks again.
        bufferOffset = startOffset;
        bufferLength = 0;
        bufferIndex = 0;
    }

    @Override
    final void skip(int n) {
        // Moves the window itself, not just the position: start 100 with length 500, skipped by
        // 20, becomes start 120 with length 480, and later resets return to 120.
        startOffset += n;
        length -= n;
        reset();
    }

    @Override
    final void seek(int position, int start) {
        // A negative start counts back from the window end (end 1000, position 10 gives 990). The
        // result is then clamped to lie between startOffset and end().
        int p = start >= 0 ? position : end() - position;
        if (p < startOffset) {
            p = startOffset;
        } else if (p > end()) {
            p = end();
        }
        // A target inside the cached block only moves the index; any other target empties the
        // cache there, so the next read fetches from p.
        if (p >= bufferOffset && p < bufferOffset + bufferLength) {
            bufferIndex = p - bufferOffset;
        } else {
            bufferOffset = p;
            bufferLength = 0;
            bufferIndex = 0;
        }
    }

    @Override
    final int getPosition() {
        return bufferOffset + bufferIndex;
    }

    @Override
    final int getLength() {
        return length;
    }

    @Override
    final int getStart() {
        return startOffset;
    }

    /** The whole window's bytes. */
    public final byte[] getBytes() {
        // Reads the whole window directly, whatever the read position, and leaves the cache fields
        // alone; the file pointer it moves does not matter because fillBlock always seeks. A
        // negative span gives an empty array, and on an error the array is returned as far as it
        // was filled.
        int n = end() - startOffset;
        byte[] data = new byte[Math.max(n, 0)];
        try {
            file.seek(startOffset);
            file.readFully(data);
        } catch (IOException e) {
            PdfLog.log(startOffset, "Read error: " + e.getMessage());
        }
        return data;
    }

    /**
     * Does nothing; the RandomAccessFile is not closed here.
     */
    @Override
    public final void close() {
    }
}
