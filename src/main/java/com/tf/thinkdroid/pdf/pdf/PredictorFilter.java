/*
 * Undoes the prediction one row at a time. getNextLine reads the PNG filter-type byte and the
 * row's raw bytes from source.readRaw into line, using prevLine as the row above; the two arrays
 * swap roles each row. read and peek then serve the current row from pos. reset zeroes prevLine,
 * so the first row sees zeros above it.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * Undoes a /Predictor (PDF 1.7, 7.4.4.4): 2 is TIFF predictor 2, 10..15 the PNG filters (each
 * row carries its own filter type byte). Reads the undecoded rows through source.readRaw().
 */
final class PredictorFilter {
    final PdfStream source;
    final int predictor;
    final int colors;
    final int bitsPerComponent;
    final int columns;
    /** false when the parameters are out of range: the caller then reads without prediction */
    boolean valid;

    /** the previous row's values, for readers that undo the PNG filters themselves */
    int[] prevRow;

    private int pixBytes;
    private int rowBytes;
    private byte[] prevLine;
    private byte[] line;
    private int pos;

    PredictorFilter(PdfStream source, int predictor, int colors, int bitsPerComponent, int columns) {
        this.source = source;
        this.predictor = predictor;
        this.colors = colors;
        this.bitsPerComponent = bitsPerComponent;
        this.columns = columns;
        // The last test keeps columns * colors * bitsPerComponent below Integer.MAX_VALUE, so the
        // row size cannot overflow.
        if (columns <= 0 || colors <= 0 || colors > 32 || bitsPerComponent <= 0 || bitsPerComponent > 16
                || columns >= Integer.MAX_VALUE / colors / bitsPerComponent) {
            valid = false;
            return;
        }
        // Bytes per pixel, rounded up and at least 1: three 8-bit colours give 3, one 1-bit colour
        // gives 1.
        pixBytes = (colors * bitsPerComponent + 7) >> 3;
        // one extra leading byte for the PNG filter type
        rowBytes = ((columns * colors * bitsPerComponent + 7) >> 3) + pixBytes;
        prevLine = new byte[rowBytes];
        line = new byte[rowBytes];
        // Setting pos to the row size makes the first read load a row.
        pos = rowBytes;
        prevRow = new int[rowBytes];
        valid = true;
    }

    final void reset() {
        java.util.Arrays.fill(prevLine, (byte) 0);
        // Only the predictor state is cleared; the caller must reset the source too, so that rows
        // restart from the beginning.
        pos = rowBytes;
    }

    final int read() {
        if (pos >= rowBytes) {
            if (!getNextLine()) {
                return -1;
            }
        }
        return line[pos++] & 0xff;
    }

    final int peek() {
        if (pos >= rowBytes) {
            if (!getNextLine()) {
                return -1;
            }
        }
        return line[pos] & 0xff;
    }

    private boolean getNextLine() {
        int curPred;
        if (predictor >= 10) {
            int c = source.readRaw();
            if (c == -1) {
                return false;
            }
            // A type byte of 0..4 maps to 10..14 (2 becomes 12, "up"); any other value falls to
            // the default case and is copied unchanged.
            curPred = c + 10;
        } else {
            curPred = predictor;
        }
        // Swapping the arrays makes the previous row available as prevLine without copying.
        byte[] tmp = prevLine;
        prevLine = line;
        line = tmp;
        int i;
        for (i = pixBytes; i < rowBytes; i++) {
            int c = source.readRaw();
            if (c == -1) {
                // If the data ends inside a row, the bytes read so far are kept and the rest of
                // the row is padded below.
                break;
            }
            // The neighbours are unsigned; storing (byte) v keeps the low 8 bits, so each sum
            // wraps modulo 256.
            int left = line[i - pixBytes] & 0xff;
            int up = prevLine[i] & 0xff;
            int upLeft = prevLine[i - pixBytes] & 0xff;
            int v;
            switch (curPred) {
                case 11: // PNG sub
                    v = c + left;
                    break;
                case 12: // PNG up
                    v = c + up;
                    break;
                case 13: // PNG average
                    v = c + ((left + up) >> 1);
                    break;
                case 14: { // PNG Paeth
                    // With left 10, up 20 and upLeft 15: p is 15, pa 5, pb 5 and pc 0, so upLeft
                    // is picked.
                    int p = left + up - upLeft;
                    int pa = Math.abs(p - left), pb = Math.abs(p - up), pc = Math.abs(p - upLeft);
                    v = c + (pa <= pb && pa <= pc ? left : (pb <= pc ? up : upLeft));
                    break;
                }
                default: // PNG none, and TIFF 2 which is undone below
                    v = c;
                    break;
            }
            line[i] = (byte) v;
        }
        // If no data byte came, the stream has ended; for PNG rows the type byte has already been
        // consumed at this point.
        if (i == pixBytes) {
            return false;
        }
        int end = i;
        // TIFF 2 adds to each component the same component of the pixel to its left. Starting at
        // the second pixel means the first pixel is left as read.
        if (predictor == 2) {
            if (bitsPerComponent == 8) {
                for (int j = pixBytes + pixBytes; j < end; j++) {
                    line[j] = (byte) (line[j] + line[j - pixBytes]);
                }
            } else if (bitsPerComponent == 16) {
                // 16-bit components are big-endian pairs; a carry beyond 16 bits is dropped.
                for (int j = pixBytes + pixBytes; j + 1 < end; j += 2) {
                    int sum = ((line[j] & 0xff) << 8 | (line[j + 1] & 0xff))
                            + ((line[j - pixBytes] & 0xff) << 8 | (line[j - pixBytes + 1] & 0xff));
                    line[j] = (byte) (sum >> 8);
                    line[j + 1] = (byte) sum;
                }
            } else {
                // components of fewer than 8 bits, packed in the row
                int mask = (1 << bitsPerComponent) - 1;
                int[] prev = new int[colors];
                int bitPos = pixBytes * 8;
                int total = columns * colors;
                // prev holds the running value of each colour and starts at 0 every row. With
                // 4-bit samples of one colour, the nibbles 3 and 2 become 3 and 5.
                for (int k = 0; k < total && bitPos + bitsPerComponent <= end * 8; k++) {
                    int byteIdx = bitPos >> 3;
                    int shift = 8 - (bitPos & 7) - bitsPerComponent;
                    int cur = ((line[byteIdx] & 0xff) >> shift) & mask;
                    int val = (cur + prev[k % colors]) & mask;
                    prev[k % colors] = val;
                    line[byteIdx] = (byte) ((line[byteIdx] & ~(mask << shift)) | (val << shift));
                    bitPos += bitsPerComponent;
                }
            }
        }
        // Reading starts after the zero lead bytes, so read returns only row data.
        pos = pixBytes;
        // a short last row is padded with zeros
        for (int j = end; j < rowBytes; j++) {
            line[j] = 0;
        }
        return true;
    }
}
