/*
 * Wraps a flate decoder built with predictor 1, so it only inflates, and a PredictorFilter that
 * pulls its raw bytes from that decoder. read and peek go through the predictor when its
 * parameters were valid; otherwise they read the inflated bytes directly. readRaw always gives
 * inflated bytes without the prediction undone.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * /FlateDecode with a predictor other than 1 and 2 (the PNG predictors): inflates, then undoes
 * the prediction row by row. params (also predictorParams) is null when the predictor parameters
 * were out of range; the inflated bytes are then read as they are.
 */
final class TiffPredictorFilter extends FilterStream {
    private final PdfFlateStream flate;
    PredictorFilter params;
    PredictorFilter predictorParams;

    TiffPredictorFilter(PdfStream stream, int predictor, int columns, int colors, int bitsPerComponent) {
        super(stream);
        // Predictor 1 is passed so the flate stream itself applies no prediction.
        flate = new PdfFlateStream(stream, 1, columns, colors, bitsPerComponent);
        params = new PredictorFilter(flate, predictor, colors, bitsPerComponent, columns);
        if (!params.valid) {
            params = null;
        }
        // Both fields refer to the same object, or are both null.
        predictorParams = params;
    }

    /** The stream under the flate decoder. */
    final PdfStream getBaseStream() {
        return source;
    }

    @Override
    public final void reset() {
        // The flate stream is reset first, so the predictor's next row is read from the start of
        // the data.
        flate.reset();
        if (params != null) {
            params.reset();
        }
    }

    @Override
    final int read() {
        return params != null ? params.read() : flate.read();
    }

    @Override
    final int peek() {
        return params != null ? params.peek() : flate.peek();
    }

    /** One decoded byte. */
    final int readByte() {
        return read();
    }

    @Override
    final int readRaw() {
        return flate.read();
    }

    @Override
    public final void close() {
        flate.close();
    }

    /** Reads up to len decoded bytes; -1 when none are left. */
    @Override
    public final int readBytes(byte[] data, int offset, int len) {
        int n = 0;
        int c;
        // Goes one byte at a time through read, so the prediction is applied, and stops when the
        // data ends.
        while (n < len && (c = read()) != -1) {
            data[offset + n++] = (byte) c;
        }
        // len 0 returns 0, and -1 only means no byte was left.
        return n == 0 && len > 0 ? -1 : n;
    }
}
