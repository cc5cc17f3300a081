/*
 * Encodes or decodes Base64 as bytes are written and passes the result to the wrapped stream.
 * Bytes collect in a block of 3 when encoding or 4 when decoding, and each full block goes through
 * Base64Codec in one step. flush writes out a partial encoding block but rejects a partial
 * decoding block, and close flushes before it closes.
 */
package com.tf.thinkdroid.pdf.app;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Base64OutputStream extends FilterOutputStream {

    private boolean breakLines;
    private int options;
    private int blockSize;
    private int bufferPos;
    private int lineLength;
    private boolean encode;
    private byte[] buffer;
    private boolean passThrough;
    private byte[] encodeBuffer;
    private byte[] encodeTable;
    private byte[] decodeTable;

    public Base64OutputStream(OutputStream out, int options) {
        super(out);
        // Bit 8 of options enables line breaks and bit 1 selects encoding; options of 0 decodes
        // without breaks.
        breakLines = (options & 8) > 0;
        encode = (options & 1) > 0;
        blockSize = encode ? 3 : 4;
        buffer = new byte[blockSize];
        bufferPos = 0;
        lineLength = 0;
        passThrough = false;
        // Reused scratch array that holds the four output characters when encoding and receives
        // the decoded bytes when decoding.
        encodeBuffer = new byte[4];
        this.options = options;
        encodeTable = Base64Codec.getEncodeTable(options);
        decodeTable = Base64Codec.getDecodeTable(options);
    }

    @Override
    public final void write(int theByte) throws IOException {
        if (passThrough) {
            out.write(theByte);
            return;
        }
        if (encode) {
            buffer[bufferPos++] = (byte) theByte;
            if (bufferPos >= blockSize) {
                out.write(Base64Codec.encode3to4(encodeBuffer, buffer, blockSize, options));
                // Each group adds 4 characters, so a newline follows every 19 groups, at 76
                // characters.
                lineLength += 4;
                if (breakLines && lineLength >= 76) {
                    out.write(10);
                    lineLength = 0;
                }
                bufferPos = 0;
                return;
            }
        } else {
            // Only the low 7 bits index the table, so a byte of 0xC1 is looked up as 0x41. A code
            // above -5 is buffered, exactly -5 is dropped, and anything lower throws.
            int code = decodeTable[theByte & 0x7f];
            if (code > -5) {
                buffer[bufferPos++] = (byte) theByte;
                if (bufferPos >= blockSize) {
                    int len = Base64Codec.decode4to3(buffer, 0, encodeBuffer, 0, options);
                    out.write(encodeBuffer, 0, len);
                    bufferPos = 0;
                    return;
                }
            } else if (code != -5) {
                throw new IOException("Invalid character in Base64 data.");
            }
        }
    }

    @Override
    public final void write(byte[] theBytes, int off, int len) throws IOException {
        if (passThrough) {
            out.write(theBytes, off, len);
            return;
        }
        for (int i = 0; i < len; i++) {
            write(theBytes[off + i]);
        }
    }

    @Override
    public final void flush() throws IOException {
        // A partial encoding block of 1 or 2 bytes is still written as four characters. A partial
        // decoding block throws and leaves bufferPos unchanged, and because close calls flush
        // first, the wrapped stream is then not closed.
        if (bufferPos > 0) {
            if (encode) {
                out.write(Base64Codec.encode3to4(encodeBuffer, buffer, bufferPos, options));
            } else {
                throw new IOException("Base64 input not properly padded.");
            }
            bufferPos = 0;
        }
        super.flush();
    }

    @Override
    public final void close() throws IOException {
        flush();
        super.close();
        buffer = null;
        out = null;
    }
}
