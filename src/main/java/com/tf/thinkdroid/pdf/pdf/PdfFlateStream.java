/*
 * Inflates a deflate stream on demand. The first fill creates the Inflater, choosing zlib or raw
 * mode from the first source byte, then moves source bytes through in and decoded bytes through
 * out, one inflate call at a time. read, peek and readBytes serve bytes from out; decodedPos
 * counts the bytes consumed, so that load and readDecoded can seek by restarting or skipping
 * forward. reset and close release the Inflater.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * /FlateDecode (zlib/deflate, RFC 1950/1951) through java.util.zip. The predictor parameters are
 * kept for the image decoder, which undoes predictor 2 itself; TiffPredictorFilter handles the PNG
 * predictors.
 */
public final class PdfFlateStream extends FilterStream {
    /**
     * Stored for other decoders; nothing here applies them.
     */
    int predictor;
    int columns;
    int colors;
    int bitsPerComponent;

    private Inflater inflater;
    private final byte[] in = new byte[4096];
    /**
     * Holds the output of one inflate call; the unread bytes are outPos..outLength.
     */
    private final byte[] out = new byte[16384];
    private int outLength;
    private int outPos;
    private boolean eof;
    private boolean raw;
    /** decoded bytes read since the last reset */
    private int decodedPos;
    /**
     * Random access to the decoded bytes for the font reader (FoFiBase): the block last read
     * starts at decoded offset bufferOffset and holds bufferLength bytes; the next readDecoded
     * reads from bufferOffset + bufferIndex.
     */
    public int bufferOffset, bufferLength, bufferIndex;

    PdfFlateStream(PdfStream stream, int predictor, int columns, int colors, int bitsPerComponent) {
        super(stream);
        this.predictor = predictor;
        this.columns = columns;
        this.colors = colors;
        this.bitsPerComponent = bitsPerComponent;
    }

    @Override
    public final void reset() {
        source.reset();
        if (inflater != null) {
            // Releases the old Inflater; a new one is created lazily on the next fill.
            inflater.end();
        }
        inflater = null;
        outLength = outPos = 0;
        eof = false;
        raw = false;
        decodedPos = 0;
    }

    private boolean fill() {
        if (eof) {
            return false;
        }
        if (inflater == null) {
            // a zlib header is two bytes with (CMF * 256 + FLG) % 31 == 0 and method 8;
            // streams without it are read as raw deflate
            int cmf = source.peekChar();
            // Only the low four bits of the first byte are checked: 0x78 gives 8 and zlib mode,
            // while an empty stream is treated as raw.
            raw = cmf == -1 || (cmf & 0x0f) != 8;
            inflater = new Inflater(raw);
        }
        try {
            while (true) {
                // New input is fed only when the Inflater has consumed the previous chunk, up to
                // 4096 bytes at a time.
                if (inflater.needsInput()) {
                    int n = 0;
                    int c;
                    while (n < in.length && (c = source.readChar()) != -1) {
                        in[n++] = (byte) c;
                    }
                    // With the source exhausted, one more inflate flushes any buffered output; if
                    // there is none, the stream ends.
                    if (n == 0) {
                        int m = inflater.inflate(out);
                        if (m > 0) {
                            outLength = m;
                            outPos = 0;
                            return true;
                        }
                        eof = true;
                        return false;
                    }
                    inflater.setInput(in, 0, n);
                }
                int n = inflater.inflate(out);
                if (n > 0) {
                    outLength = n;
                    outPos = 0;
                    return true;
                }
                // A finished stream, or one that needs a preset dictionary, ends here; otherwise
                // the loop fetches more input.
                if (inflater.finished() || inflater.needsDictionary()) {
                    eof = true;
                    return false;
                }
            }
        } catch (DataFormatException e) {
            // Corrupt data ends the stream; bytes already returned stay valid.
            PdfLog.log(getPosition(), "Bad FlateDecode data: " + e.getMessage());
            eof = true;
            return false;
        }
    }

    @Override
    final int read() {
        if (outPos >= outLength && !fill()) {
            return -1;
        }
        // Only consumed bytes advance decodedPos; peek does not.
        decodedPos++;
        return out[outPos++] & 0xff;
    }

    @Override
    final int peek() {
        if (outPos >= outLength && !fill()) {
            return -1;
        }
        return out[outPos] & 0xff;
    }

    @Override
    final int readRaw() {
        return read();
    }

    @Override
    public final void close() {
        if (inflater != null) {
            inflater.end();
            inflater = null;
        }
        super.close();
    }

    /** Reads up to len decoded bytes; -1 when none are left. */
    @Override
    public final int readBytes(byte[] data, int offset, int len) {
        int n = 0;
        int c;
        while (n < len && (c = read()) != -1) {
            data[offset + n++] = (byte) c;
        }
        // -1 only when nothing was read and len > 0; a zero len returns 0.
        return n == 0 && len > 0 ? -1 : n;
    }

    /** Prepares random access to the first length decoded bytes; false when there is no data. */
    public final boolean load(int length) {
        reset();
        bufferOffset = bufferLength = bufferIndex = 0;
        // length is only tested for being positive and is not stored.
        return length > 0 && peek() != -1;
    }

    /**
     * Reads up to len decoded bytes from decoded offset bufferOffset + bufferIndex (going back to
     * the start of the stream when that lies behind), and makes them the current block.
     */
    public final int readDecoded(byte[] data, int offset, int len) {
        int target = bufferOffset + bufferIndex;
        // A target behind the current position restarts inflation from the start; a forward target
        // is reached by discarding bytes.
        if (target < decodedPos) {
            reset();
        }
        while (decodedPos < target && read() != -1) {
        }
        int n = Math.max(0, readBytes(data, offset, len));
        bufferOffset = target;
        bufferLength = n;
        // bufferIndex = n makes the next call continue after this block: offset 0 and 100 bytes
        // read give a next target of 100.
        bufferIndex = n;
        return n;
    }
}
