/*
 * Sits in the filter chain for JBIG2 data but never produces bytes: read and peek always answer
 * -1, and open logs the unsupported format once per stream object. The two bitmap helpers work
 * apart from that. blitShortRow ORs a row packed in shorts into a byte row. renderScaled walks a
 * page's MonoBitmap region, packs each row into bytes and feeds it to
 * PdfImageDecoder.accumulateBits, building a coverage map reduced by a factor.
 */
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
    /**
     * Set on the first open, so the message is logged once per stream however often reset runs.
     */
    private boolean reported;
    /** the default combination operator of the page (0 OR, 1 AND, 2 XOR, 3 XNOR, 4 REPLACE) */
    int copyMode;

    /**
     * The page the segments are composed into: its size from the page information segment (0
     * until one is read, which this engine does not: see the class comment), its number among
     * the stream's pages, and its bitmap.
     */
    int pageWidth;
    int pageHeight;
    int pageIndex;
    final JBIG2Page page = new JBIG2Page();
    /** The packed rows read() hands out, when the page is given as rows. */
    byte[] buffer;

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
        // The source is rewound first; open then logs only if it has not logged before.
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
            // Short x>>4 holds pixel x at bit 15-(x&15), so x=0 is the top bit; for example, x=17
            // reads bit 14 of short 1. The & 1 drops the sign extension of negative shorts.
            int bit = (src[srcOffset + (x >> 4)] >> (15 - (x & 15))) & 1;
            if (bit != 0) {
                // Positions count on from destBitPos. With destBitPos 3, pixel x=6 lands at bit 9,
                // which is byte destOffset+1 with mask 0x80>>1 = 0x40. Writes past the end of dest
                // are dropped rather than thrown.
                int pos = destBitPos + x;
                int index = destOffset + (pos >> 3);
                if (index < dest.length) {
                    dest[index] |= (byte) (0x80 >> (pos & 7));
                }
            }
        }
        // The number of shorts the row uses, rounded up: a width of 17 takes 2.
        return (width + 15) >> 4;
    }

    /**
     * Adds the page region's pixels, from (x, y) on, w by h, into coverage shrunk by factor (as
     * PdfImageDecoder.accumulateBits does for rows read from the stream).
     */
    final void renderScaled(JBIG2Page page, int x, int y, byte[] coverage, int outPos, int w, int h, int factor,
            RenderProgressListener listener, int progressStart, int progressEnd) {
        MonoBitmap region = page.region;
        // A page without a composed region contributes nothing, and coverage stays as it was.
        if (region == null || region.pixels == null) {
            return;
        }
        // The output width after reduction, rounded up: w 10 with factor 4 gives 3.
        int scaledWidth = (w + factor - 1) / factor;
        // One packed row of w pixels, rounded up to whole bytes, reused and cleared after every
        // row.
        byte[] line = new byte[(w + 7) >> 3];
        // Rows and columns are clipped to the region, so a window reaching past its edge leaves
        // those pixels 0 instead of failing.
        for (int row = 0; row < h && row + y < region.height; row++) {
            for (int col = 0; col < w && col + x < region.width; col++) {
                if (region.getPixel(col + x, row + y) != 0) {
                    line[col >> 3] |= (byte) (0x80 >> (col & 7));
                }
            }
            PdfImageDecoder.accumulateBits(line, 0, w, coverage, outPos, factor, true);
            java.util.Arrays.fill(line, (byte) 0);
            // Every source row is added at the same outPos until factor rows have gone in; only
            // then does outPos move on one reduced row. With factor 2, rows 0 and 1 share an
            // output row.
            if (row % factor == factor - 1) {
                outPos += scaledWidth;
            }
            // Cancellation is checked only when a listener is given, on rows 0, 64, 128 and so on.
            // Stopping leaves coverage partly filled.
            if (listener != null && row % 64 == 0 && listener.pdfCancelled()) {
                return;
            }
        }
    }
}
