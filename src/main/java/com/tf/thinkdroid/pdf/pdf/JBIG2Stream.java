package com.tf.thinkdroid.pdf.pdf;

import com.tf.thinkdroid.pdf.render.RenderProgressListener;

/**
 * /JBIG2Decode. Decoding JBIG2 segments is not supported by this engine: like an unknown filter
 * (see PdfStream.applyFilters), the stream logs that and reads as empty, so the image paints
 * nothing. The bitmap helpers the segment classes share live here.
 */
final class JBIG2Stream extends FilterStream {

    /** The /JBIG2Globals stream, if any. */
    final Object globals;
    private boolean reported;
    /** the default combination operator of the page (0 OR, 1 AND, 2 XOR, 3 XNOR, 4 REPLACE) */
    int copyMode;

    JBIG2Stream(PdfStream stream, Object globals) {
        super(stream);
        this.globals = globals;
    }

    /**
     * Prepares the stream for reading.
     */
    final void open(RenderProgressListener listener) {
        if (!reported) {
            reported = true;
            PdfLog.log(getSourceName(), "JBIG2 images are not supported");
        }
    }

    @Override
    public final void reset() {
        source.reset();
        open(null);
    }

    @Override
    final int read() {
        return -1;
    }

    @Override
    final int peek() {
        return -1;
    }

    /**
     * ORs one row of a bitmap packed 16 pixels a short (most significant bit first) into a byte
     * row that starts at destOffset, the first pixel going to bit destBitPos (0 = most
     * significant). Returns the number of shorts the row takes.
     */
    static int blitShortRow(short[] src, int srcOffset, int width, byte[] dest, int destOffset, int destBitPos) {
        for (int x = 0; x < width; x++) {
            int bit = (src[srcOffset + (x >> 4)] >> (15 - (x & 15))) & 1;
            if (bit != 0) {
                int pos = destBitPos + x;
                int index = destOffset + (pos >> 3);
                if (index < dest.length) {
                    dest[index] |= (byte) (0x80 >> (pos & 7));
                }
            }
        }
        return (width + 15) >> 4;
    }
}
