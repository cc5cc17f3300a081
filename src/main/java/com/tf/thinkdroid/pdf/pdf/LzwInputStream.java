/*
 * Decodes an LZW-compressed PDF stream from the upstream source, one code at a time into outBuf,
 * and hands out the bytes through read and peek. decodeCode pulls bits until it has codeSize of
 * them, expands the code through the prefix table, and adds a table entry made of the previous
 * code plus the first byte of the current output. When a predictor is configured, read and peek
 * delegate to a PredictorFilter that wraps this stream, while readRaw returns the LZW output
 * without prediction. reset rewinds the source and clears the table.
 */
package com.tf.thinkdroid.pdf.pdf;

final class LzwInputStream extends FilterStream {
    private LzwTable table;    // the table
    private int tableSize;    // the number of lzw table entries
    private int codeSize;    // current LZW code size
    private int bitBuffer;    // buffer of input bits
    private int bitCount;    // number of bits in buffer
    private byte[] outBuf; // buffer for one LZW "word"
    private int outLength; // number of bytes in buffer
    private int outPos;    // current position in buffer
    private int prevCode;    // previous code
    private byte prevByte;    // last output byte
    private boolean eof;        // reached end of stream
    private boolean clearPending; // flag for clear table pending
    private int earlyChange;    // early code size change flag
    private PredictorFilter predictor;    // predictor for any predictor parameters
    
    //create new filter
    LzwInputStream(PdfStream up, int predictor, int colors, int bpc, int columns, int earlyChange) {
        super(up);
        
        this.table = new LzwTable((byte) 0);
        // outBuf holds one decoded string, and its size matches the table capacity of 4097
        // entries.
        this.outBuf = new byte[4097];
        
        // predictor 1 means no prediction
        if (predictor != 1) {
            this.predictor = new PredictorFilter(this, predictor, colors, bpc, columns);
            // An invalid predictor setup is dropped, so the stream falls back to plain LZW output
            // instead of failing.
            if (!this.predictor.valid) {
                this.predictor = null;
            }
        } else {
            this.predictor = null;
        }
        
        this.earlyChange = earlyChange;
        eof = false;
        bitCount = 0;
        resetTable();
    }
    
    private boolean decodeCode() {
        while (true) {
            //fill bit buffer
            for (; bitCount < codeSize; bitCount += 8) {
                // Each pass appends 8 bits at the bottom of bitBuffer. The loop stops early at end
                // of input, which can leave bitCount short of codeSize.
                int bval = source.read();
                if (bval == -1) {
                    break;
                }
                bitBuffer = (bitBuffer << 8) | (bval & 0xff);
            }
            
            //get the next code
            int code = -1;
            if (bitCount >= codeSize) {
                // Takes the top codeSize bits of the bitCount buffered bits, most significant
                // first. For example, bitCount 16 and codeSize 9 shift right by 7 and keep 9 bits,
                // leaving 7 bits for the next code; the older bits above are masked off rather
                // than cleared.
                code = (bitBuffer >>> (bitCount - codeSize)) & ((1 << codeSize) - 1);
                bitCount -= codeSize;
            }
            // Running out of bits or reading code 257 ends the stream, while code 256 clears the
            // table and decoding continues with the next code.
            if (code == -1 || code == 257) {
                eof = true;
                return false;
            } else if (code == 256) {
                resetTable();
                continue;
            }
            // When the table is full and no clear code has arrived, the problem is logged and the
            // table is reset before this code is used.
            if (tableSize >= 4097) {
                PdfLog.log(getPosition(), "Bad LZW stream - expected clear-table code");
                resetTable();
            }
            
            //add an entry to the table
            int newCodeLength = outLength + 1;
            
            //process one code
            if (code < 256) {
                outBuf[0] = (byte) code;
                outLength = 1;
            } else if (code < tableSize) {
                int i;
                outLength = table.length[code];
                int j = code;
                for (i = outLength - 1; i > 0; --i) {
                    outBuf[i] = table.tail[j];
                    j = table.head[j];
                }
                outBuf[0] = (byte) j;
            } else if (code == tableSize) {
                outBuf[outLength++] = prevByte;
            } else {
                PdfLog.log(getPosition(), "Bad LZW stream - unexpected code");
                eof = true;
                return false;
            }
            prevByte = outBuf[0];
            
            // The first code after a clear only produces output; there is no previous code to
            // extend, so no entry is added.
            if (clearPending) {
                clearPending = false;
            } else {
                table.length[tableSize] = newCodeLength;
                table.head[tableSize] = prevCode;
                table.tail[tableSize] = prevByte;
                tableSize++;
                // Widens the codes when the table reaches 512, 1024 or 2048 entries. An
                // earlyChange of 1 moves each switch one entry earlier, for example to tableSize
                // 511.
                if (tableSize + earlyChange == 512) {
                    codeSize = 10;
                } else if (tableSize + earlyChange == 1024) {
                    codeSize = 11;
                } else if (tableSize + earlyChange == 2048) {
                    codeSize = 12;
                }
            }
            prevCode = code;
            
            outPos = 0;
            return true;
        }
    }

    @Override
    public final void reset() {
        source.reset();
        eof = false;
        bitCount = 0;
        resetTable();
    }

    private void resetTable() {
        // Starting at 258 skips the 256 single-byte codes plus the clear code (256) and the end
        // code (257).
        tableSize = 258;
        codeSize = 9;
        outLength = 0;
        outPos = 0;
        clearPending = true;
    }
    
    @Override
    final int read() {
        // With a predictor, bytes come through the filter; readRaw below bypasses it.
        if (predictor != null) {
            return predictor.read();
        }
        
        if (eof) {
            return -1;
        }
        if (outPos >= outLength) {
            if (!decodeCode()) {
                return -1;
            }
        }
        return outBuf[outPos++] & 0xff;
    }
    
    @Override
    final int peek() {
        if (predictor != null) {
            return predictor.peek();
        }
        
        if (eof) {
            return -1;
        }
        if (outPos >= outLength) {
            if (!decodeCode()) {
                return -1;
            }
        }
        return outBuf[outPos] & 0xff;
    }
    
    @Override
    final int readRaw() {
        if (eof) {
            return -1;
        }
        if (outPos >= outLength) {
            if (!decodeCode()) {
                return -1;
            }
        }
        return outBuf[outPos++] & 0xff;
    }
}
