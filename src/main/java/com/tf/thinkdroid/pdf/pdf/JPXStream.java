/*
 * A placeholder filter for JPEG 2000 data. reset, read, prepare and readRow each log the
 * unsupported format the first time any of them runs and then report no data, so callers see an
 * empty stream whichever API they use. peek answers -1 without logging.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * /JPXDecode (JPEG 2000). Decoding this format is not supported by this engine: like an
 * unknown filter (see PdfStream.applyFilters), the stream logs that and reads as empty, so the
 * image paints nothing.
 */
final class JPXStream extends FilterStream {
    /**
     * Shared by every reporting method, so the message appears once per stream object.
     */
    private boolean reported;

    private void report() {
        if (!reported) {
            reported = true;
            PdfLog.log(getSourceName(), "JPEG 2000 images are not supported");
        }
    }

    @Override
    public final void reset() {
        source.reset();
        report();
    }

    @Override
    final int read() {
        report();
        return -1;
    }

    @Override
    final int peek() {
        return -1;
    }

    JPXStream(PdfStream stream) {
        super(stream);
    }

    /** The components of a decoded sample (none: nothing is decoded). */
    int numComponents;
    /** The subsampling the decoder applied (1: none). */
    int scaleFactor = 1;

    /**
     * Prepares decoding at the given subsampling and answers the subsampling it will deliver.
     * Nothing is decoded here: the stream reports that and the rows that follow are missing.
     */
    final int prepare(int scale, boolean indexed, com.tf.thinkdroid.pdf.render.RenderProgressListener listener) {
        report();
        // The requested subsampling is returned raised to at least 1, so callers dividing by it
        // never get zero: 0 or -2 become 1, and 4 stays 4.
        scaleFactor = Math.max(scale, 1);
        return scaleFactor;
    }

    /** Reads the next row of samples; false when there is none (always here: see the class comment). */
    final boolean readRow(int[] pixels, com.tf.thinkdroid.pdf.render.RenderProgressListener listener) {
        report();
        // Returns false at once and leaves pixels untouched.
        return false;
    }
}
