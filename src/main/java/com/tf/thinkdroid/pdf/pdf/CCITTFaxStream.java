package com.tf.thinkdroid.pdf.pdf;

/**
 * /CCITTFaxDecode (Group 3/4 fax). Decoding this format is not supported by this engine: like an
 * unknown filter (see PdfStream.applyFilters), the stream logs that and reads as empty, so the
 * image paints nothing.
 */
final class CCITTFaxStream extends FilterStream {
    private boolean reported;

    private void report() {
        if (!reported) {
            reported = true;
            PdfLog.log(getSourceName(), "CCITT fax images are not supported");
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

    final int k;
    final boolean endOfLine;
    final boolean byteAlign;
    final int columns;
    final int rows;
    final boolean endOfBlock;
    final boolean blackIs1;

    CCITTFaxStream(PdfStream stream, int k, boolean endOfLine, boolean byteAlign, int columns, int rows,
            boolean endOfBlock, boolean blackIs1) {
        super(stream);
        this.k = k;
        this.endOfLine = endOfLine;
        this.byteAlign = byteAlign;
        this.columns = columns;
        this.rows = rows;
        this.endOfBlock = endOfBlock;
        this.blackIs1 = blackIs1;
    }
}
