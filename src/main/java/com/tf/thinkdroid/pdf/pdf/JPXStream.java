package com.tf.thinkdroid.pdf.pdf;

/**
 * /JPXDecode (JPEG 2000). Decoding this format is not supported by this engine: like an
 * unknown filter (see PdfStream.applyFilters), the stream logs that and reads as empty, so the
 * image paints nothing.
 */
final class JPXStream extends FilterStream {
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
}
