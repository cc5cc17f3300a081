/*
 * Decodes CCITT fax data into packed bitmap rows that are read a byte at a time through read() and
 * peek(). When the current row is used up, fillRow asks readCodingLine for the next line's
 * changing elements and paints the black runs into rowBytes. readCodingLine handles alignment,
 * end-of-line and end-of-block codes, then picks decode1D or decode2D. Its result becomes the
 * reference line for the next 2-D line, so lines must be decoded strictly in order. Bits come from
 * the source through an int buffer via lookBits and skipBits, and runs are looked up in tables
 * built once from the code strings.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * /CCITTFaxDecode: Group 3 (one-dimensional, K = 0, and mixed, K &gt; 0) and Group 4 (two-dimensional,
 * K &lt; 0) fax data, ITU-T T.4 and T.6.
 * <p>
 * Each line is decoded into its changing elements ({@link #readCodingLine()}): codingLine[0] is 0,
 * then come the positions where the colour changes (the line starts white), and the last entry
 * is the line width. Runs of the coding's white are the pairs from index 0, runs of its black the
 * pairs from index 1. Read as bytes, the stream gives the rows packed 8 pixels a byte, black as 1
 * when /BlackIs1 is true and as 0 otherwise.
 */
final class CCITTFaxStream extends FilterStream {

    final int k;
    final boolean endOfLine;
    final boolean byteAlign;
    final int columns;
    final int rows;
    final boolean endOfBlock;
    final boolean blackIs1;

    /** The changing elements of the last line read (see the class comment). */
    short[] codingLine;
    /** The changing elements of the line before it (without the leading 0), for 2-D coding. */
    private short[] refLine;
    private int refCount;
    /** Set when the data (or /Rows, or the end-of-block code) is used up. */
    boolean eof;
    /** The number of lines read; the caller of readCodingLine counts. */
    int lineCount;

    /**
     * Unread bits sit in the low bitCount bits, the oldest first.
     */
    private int bitBuffer;
    private int bitCount;
    private boolean sourceEnded;
    /**
     * Whether the next line uses 2-D coding; fixed for K < 0, set per line by a tag bit for K > 0.
     */
    private boolean nextLine2D;
    private boolean reportedError;

    /** The current row as bytes, for read() and peek(). */
    private byte[] rowBytes;
    private int rowPos;
    private int rowLength;
    /**
     * Lines decoded so far, counted against /Rows.
     */
    private int rowsOut;

    CCITTFaxStream(PdfStream stream, int k, boolean endOfLine, boolean byteAlign, int columns, int rows,
            boolean endOfBlock, boolean blackIs1) {
        super(stream);
        this.k = k;
        this.endOfLine = endOfLine;
        this.byteAlign = byteAlign;
        // A non-positive /Columns falls back to 1728, and larger values are capped at 32000 so
        // positions fit in the short entries.
        this.columns = columns > 0 ? Math.min(columns, 32000) : 1728;
        this.rows = rows;
        this.endOfBlock = endOfBlock;
        this.blackIs1 = blackIs1;
        // Three entries past the width leave room for the closing entries that endLine and
        // readCodingLine write.
        codingLine = new short[this.columns + 3];
        refLine = new short[this.columns + 3];
        // One bit per pixel, rounded up to whole bytes: 1728 columns give 216 bytes, 10 columns
        // give 2.
        rowBytes = new byte[(this.columns + 7) >> 3];
        init();
    }

    private void init() {
        bitBuffer = 0;
        bitCount = 0;
        sourceEnded = false;
        eof = false;
        lineCount = 0;
        rowsOut = 0;
        rowPos = 0;
        rowLength = 0;
        refCount = 0;
        nextLine2D = k < 0;
    }

    @Override
    public final void reset() {
        // The source is rewound first, so that the bit buffer cleared by init matches the source
        // position.
        source.reset();
        init();
    }

    @Override
    final int read() {
        // A new row is decoded only when the current one is used up; once eof is set, every call
        // returns -1.
        if (rowPos >= rowLength && !fillRow()) {
            return -1;
        }
        return rowBytes[rowPos++] & 0xff;
    }

    @Override
    final int peek() {
        if (rowPos >= rowLength && !fillRow()) {
            return -1;
        }
        return rowBytes[rowPos] & 0xff;
    }

    /** Decodes the next line into rowBytes. */
    private boolean fillRow() {
        if (eof) {
            return false;
        }
        int count = readCodingLine();
        if (count < 0) {
            return false;
        }
        lineCount++;
        int blackBit = blackIs1 ? 1 : 0;
        // The row starts all white (0xff when black is 0, 0x00 when black is 1), and then only the
        // black runs are painted.
        java.util.Arrays.fill(rowBytes, blackBit == 1 ? (byte) 0 : (byte) 0xff);
        // Black runs are the pairs starting at index 1. With 10 columns, codingLine {0, 3, 5, 10}
        // paints pixels 3 and 4 black.
        for (int i = 1; i + 1 < count; i += 2) {
            for (int x = codingLine[i], end = codingLine[i + 1]; x < end; x++) {
                if (blackBit == 1) {
                    rowBytes[x >> 3] |= (byte) (0x80 >> (x & 7));
                } else {
                    rowBytes[x >> 3] &= (byte) ~(0x80 >> (x & 7));
                }
            }
        }
        rowPos = 0;
        // The whole packed row is handed out, including the padding bits past the width in its
        // last byte.
        rowLength = rowBytes.length;
        return true;
    }

    /**
     * Decodes the next line into {@link #codingLine}.
     *
     * @return the number of entries of codingLine, or -1 at the end of the data
     */
    final int readCodingLine() {
        // When /Rows is positive, decoding stops after that many lines even if data remains; a
        // value of 0 or less means no limit.
        if (eof || rows > 0 && rowsOut >= rows) {
            eof = true;
            return -1;
        }
        // With byte alignment, the unread bits of the current partial byte are dropped so the line
        // starts on a byte boundary.
        if (byteAlign && k < 0) {
            bitCount -= bitCount & 7;
        }
        if (k >= 0) {
            if (byteAlign) {
                bitCount -= bitCount & 7;
            }
            // fill bits and end-of-line codes before the line
            int eols = 0;
            while (true) {
                // A 12-bit value of 1 is an end-of-line code; zero bits before it are fill and are
                // skipped one at a time.
                int bits = lookBits(12);
                if (bits == 1) {
                    skipBits(12);
                    eols++;
                } else if (bits == 0 && !atEnd()) {
                    skipBits(1);
                } else {
                    break;
                }
            }
            // Two or more end-of-line codes end the data only when /EndOfBlock is set; otherwise
            // they are just skipped.
            if (eols >= 2 && endOfBlock || atEnd()) {
                // return to control (six end-of-line codes) or no more data
                eof = true;
                return -1;
            }
            if (k > 0) {
                // In mixed mode, the bit after the end-of-line codes selects the coding: 1 for
                // one-dimensional, 0 for two-dimensional.
                nextLine2D = lookBits(1) == 0;
                skipBits(1);
            } else {
                nextLine2D = false;
            }
        } else if (lookBits(24) == 0x001001) {
            // end of facsimile block
            eof = true;
            return -1;
        }
        if (atEnd()) {
            eof = true;
            return -1;
        }
        int count = nextLine2D ? decode2D() : decode1D();
        // the decoded line is the reference of the next
        int n = count - 2;
        System.arraycopy(codingLine, 1, refLine, 0, n);
        refLine[n] = (short) columns;
        refLine[n + 1] = (short) columns;
        refLine[n + 2] = (short) columns;
        refCount = n;
        rowsOut++;
        return count;
    }

    /** Appends a changing element, kept within the line and in order. */
    private int addChange(int count, int pos) {
        // Clamping keeps changes within 0..columns and never decreasing, so a bad code cannot make
        // a run go backwards or past the line. For example, with the last change at 40, a position
        // of 30 is stored as 40.
        if (pos > columns) {
            pos = columns;
        }
        if (pos < codingLine[count - 1]) {
            pos = codingLine[count - 1];
        }
        codingLine[count] = (short) pos;
        return count + 1;
    }

    /** Ends the line: the last entry is the width. */
    private int endLine(int count) {
        // With 10 columns, {0, 3} becomes {0, 3, 10, 10}: the width closes the black run 3..10,
        // and the count is kept even so fillRow sees complete pairs.
        if (codingLine[count - 1] != columns) {
            codingLine[count++] = (short) columns;
        }
        // a pair for every run: an even number of changes after the leading 0
        if ((count & 1) != 0 && count < codingLine.length) {
            codingLine[count++] = (short) columns;
        }
        return count;
    }

    private int decode1D() {
        codingLine[0] = 0;
        int count = 1;
        // Runs alternate starting with white, so a line that begins black starts with a white run
        // of 0, stored as a change at 0.
        int a0 = 0;
        boolean white = true;
        while (a0 < columns) {
            int run = readRun(white);
            if (run < 0) {
                error();
                break;
            }
            a0 += run;
            count = addChange(count, a0);
            white = !white;
            // Decoding stops with two entries to spare, so endLine can still append its closing
            // entries.
            if (count >= codingLine.length - 2) {
                break;
            }
        }
        return endLine(count);
    }

    private int decode2D() {
        codingLine[0] = 0;
        int count = 1;
        // a0 starts at -1, before the first pixel, so that a change at pixel 0 still lies right of
        // a0.
        int a0 = -1;
        boolean white = true;
        while (a0 < columns) {
            // b1: the first change of the reference line right of a0 to the colour opposite to a0's
            int i = 0;
            // Even indices of refLine are changes to black and odd indices changes to white,
            // because the line starts white; the parity test skips changes to a0's own colour.
            while (i < refCount && (refLine[i] <= a0 || ((i & 1) == 0) != white)) {
                i++;
            }
            int b1 = i < refCount ? refLine[i] : columns;
            // b2 is the change after b1; past the end of the reference line, both fall back to the
            // width.
            int b2 = i + 1 < refCount ? refLine[i + 1] : columns;
            int mode = readMode();
            if (mode == PASS) {
                // Pass mode records no change: a0 jumps to b2 and the colour stays the same.
                a0 = b2;
            } else if (mode == HORIZONTAL) {
                // Horizontal mode reads two runs, the first in a0's colour, and the colour is
                // unchanged afterwards; at the line start, a0 of -1 counts as 0.
                int start = Math.max(a0, 0);
                int run1 = readRun(white);
                int run2 = run1 < 0 ? -1 : readRun(!white);
                if (run2 < 0) {
                    error();
                    break;
                }
                count = addChange(count, start + run1);
                count = addChange(count, start + run1 + run2);
                a0 = start + run1 + run2;
            } else if (mode >= -3 && mode <= 3) {
                // Vertical mode puts a1 at b1 plus the offset, e.g. an offset of -2 with b1 = 50
                // gives a change at 48, and the colour flips.
                int a1 = b1 + mode;
                // A change left of a0 cannot be coded, so it is handled as a bad code.
                if (a1 < 0 || a1 < a0) {
                    error();
                    break;
                }
                count = addChange(count, a1);
                a0 = a1;
                white = !white;
            } else {
                error();
                break;
            }
            if (count >= codingLine.length - 2) {
                break;
            }
        }
        return endLine(count);
    }

    private void error() {
        // An error after the source ran out ends the stream, while an earlier one only cuts the
        // current line short; only the first error is logged.
        if (sourceEnded) {
            eof = true;
        }
        if (!reportedError) {
            reportedError = true;
            PdfLog.log(getSourceName(), "Bad CCITT fax code in line " + (lineCount + 1));
        }
    }

    private static final int PASS = 100;
    private static final int HORIZONTAL = 101;

    /** The 2-D mode code: PASS, HORIZONTAL, a vertical offset -3..3, or -100 when unknown. */
    private int readMode() {
        // Mode codes are tried from shortest to longest, and only the bits of the matching code
        // are consumed; -100 consumes nothing.
        if (lookBits(1) == 1) {
            skipBits(1);
            return 0;
        }
        int b = lookBits(3);
        if (b == 3) { skipBits(3); return 1; }
        if (b == 2) { skipBits(3); return -1; }
        if (b == 1) { skipBits(3); return HORIZONTAL; }
        if (lookBits(4) == 1) { skipBits(4); return PASS; }
        b = lookBits(6);
        if (b == 3) { skipBits(6); return 2; }
        if (b == 2) { skipBits(6); return -2; }
        b = lookBits(7);
        if (b == 3) { skipBits(7); return 3; }
        if (b == 2) { skipBits(7); return -3; }
        return -100;
    }

    /** A run of the given colour: make-up codes and a terminating code; -1 when no code matches. */
    private int readRun(boolean white) {
        // Make-up codes (64 and up) add to the total and are followed by another code, while a
        // terminating code below 64 ends the run; for example, 1728 followed by 10 gives 1738.
        int total = 0;
        while (true) {
            // The colour's own table is tried first, then the shared extended make-up table for
            // runs of 1792 and up.
            int run = readCode(white ? WHITE : BLACK);
            if (run < 0) {
                run = readCode(EXTENDED);
                if (run < 0) {
                    return -1;
                }
            }
            total += run;
            if (run < 64) {
                return total;
            }
        }
    }

    private int readCode(int[][] table) {
        // Lengths are tried from short to long, so the shortest matching code wins; lengths with
        // no codes are null and skipped.
        for (int len = 1; len < table.length; len++) {
            int[] codes = table[len];
            if (codes == null) {
                continue;
            }
            int run = codes[lookBits(len)];
            if (run >= 0) {
                skipBits(len);
                return run;
            }
        }
        return -1;
    }

    /************************** bits *****************************************/

    private boolean atEnd() {
        // The data has ended only when the source is exhausted and every buffered bit has been
        // consumed.
        return sourceEnded && bitCount <= 0;
    }

    /** The next n bits (n up to 24), zeros past the end of the data. */
    private int lookBits(int n) {
        // Whole bytes are added until n bits are buffered. Since fewer than n (at most 24) bits
        // remain before each add, at most 31 bits are ever in use.
        while (bitCount < n) {
            int c = sourceEnded ? -1 : source.read();
            if (c < 0) {
                sourceEnded = true;
                // At the end of the data, the missing low bits read as zeros; for example,
                // buffered bits 101 looked at as 5 bits give 10100, and bitCount is left
                // unchanged.
                return (bitBuffer << (n - bitCount)) & ((1 << n) - 1);
            }
            bitBuffer = (bitBuffer << 8) | (c & 0xff);
            bitCount += 8;
        }
        return (bitBuffer >> (bitCount - n)) & ((1 << n) - 1);
    }

    private void skipBits(int n) {
        // Skipping more bits than are buffered just empties the buffer; the mask removes the
        // consumed high bits, so bitBuffer holds only bitCount bits.
        bitCount -= n;
        if (bitCount < 0) {
            bitCount = 0;
        }
        bitBuffer &= (1 << bitCount) - 1;
    }

    /************************** code tables (T.4) ****************************/

    private static final String[] WHITE_CODES = {
            "00110101", "000111", "0111", "1000", "1011", "1100", "1110", "1111", "10011", "10100", "00111", "01000",
            "001000", "000011", "110100", "110101", "101010", "101011", "0100111", "0001100", "0001000", "0010111",
            "0000011", "0000100", "0101000", "0101011", "0010011", "0100100", "0011000", "00000010", "00000011",
            "00011010", "00011011", "00010010", "00010011", "00010100", "00010101", "00010110", "00010111",
            "00101000", "00101001", "00101010", "00101011", "00101100", "00101101", "00000100", "00000101",
            "00001010", "00001011", "01010010", "01010011", "01010100", "01010101", "00100100", "00100101",
            "01011000", "01011001", "01011010", "01011011", "01001010", "01001011", "00110010", "00110011",
            "00110100" };
    private static final String[] WHITE_MAKEUP = {
            "11011", "10010", "010111", "0110111", "00110110", "00110111", "01100100", "01100101", "01101000",
            "01100111", "011001100", "011001101", "011010010", "011010011", "011010100", "011010101", "011010110",
            "011010111", "011011000", "011011001", "011011010", "011011011", "010011000", "010011001", "010011010",
            "011000", "010011011" };
    private static final String[] BLACK_CODES = {
            "0000110111", "010", "11", "10", "011", "0011", "0010", "00011", "000101", "000100", "0000100",
            "0000101", "0000111", "00000100", "00000111", "000011000", "0000010111", "0000011000", "0000001000",
            "00001100111", "00001101000", "00001101100", "00000110111", "00000101000", "00000010111",
            "00000011000", "000011001010", "000011001011", "000011001100", "000011001101", "000001101000",
            "000001101001", "000001101010", "000001101011", "000011010010", "000011010011", "000011010100",
            "000011010101", "000011010110", "000011010111", "000001101100", "000001101101", "000011011010",
            "000011011011", "000001010100", "000001010101", "000001010110", "000001010111", "000001100100",
            "000001100101", "000001010010", "000001010011", "000000100100", "000000110111", "000000111000",
            "000000100111", "000000101000", "000001011000", "000001011001", "000000101011", "000000101100",
            "000001011010", "000001100110", "000001100111" };
    private static final String[] BLACK_MAKEUP = {
            "0000001111", "000011001000", "000011001001", "000001011011", "000000110011", "000000110100",
            "000000110101", "0000001101100", "0000001101101", "0000001001010", "0000001001011", "0000001001100",
            "0000001001101", "0000001110010", "0000001110011", "0000001110100", "0000001110101", "0000001110110",
            "0000001110111", "0000001010010", "0000001010011", "0000001010100", "0000001010101", "0000001011010",
            "0000001011011", "0000001100100", "0000001100101" };
    /** Make-up codes 1792..2560, shared by both colours. */
    private static final String[] EXTENDED_MAKEUP = {
            "00000001000", "00000001100", "00000001101", "000000010010", "000000010011", "000000010100",
            "000000010101", "000000010110", "000000010111", "000000011100", "000000011101", "000000011110",
            "000000011111" };

    /**
     * Built once when the class loads. Make-up runs start at 64 and step by 64, so index 2 of a
     * make-up array stands for 192.
     */
    private static final int[][] WHITE = buildTable(WHITE_CODES, WHITE_MAKEUP, 64);
    private static final int[][] BLACK = buildTable(BLACK_CODES, BLACK_MAKEUP, 64);
    /**
     * With no terminating codes, index 0 of the extended make-up array stands for 1792 and index 1
     * for 1856.
     */
    private static final int[][] EXTENDED = buildTable(new String[0], EXTENDED_MAKEUP, 1792);

    /** Per code length, the run of each code of that length (-1 for none). */
    private static int[][] buildTable(String[] terminating, String[] makeup, int makeupBase) {
        // The table is indexed by code length, and 14 slots cover codes of up to 13 bits; each
        // used slot maps every value of that many bits to a run or to -1.
        int[][] table = new int[14][];
        for (int i = 0; i < terminating.length + makeup.length; i++) {
            String code = i < terminating.length ? terminating[i] : makeup[i - terminating.length];
            int run = i < terminating.length ? i : makeupBase + 64 * (i - terminating.length);
            int len = code.length();
            if (table[len] == null) {
                table[len] = new int[1 << len];
                java.util.Arrays.fill(table[len], -1);
            }
            // The code string is read as binary, so a lookBits(len) that returns this value
            // selects this run.
            table[len][Integer.parseInt(code, 2)] = run;
        }
        return table;
    }
}
