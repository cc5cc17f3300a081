/*
 * Picks the reduction for a CCITT image and holds the state its decoding steps through: the buffer
 * of changing elements for one source line and the count of lines already read.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * How a CCITT fax image is shrunk while it is decoded (PdfImageDecoder.renderCcitt): each output
 * pixel covers xFactor source columns of yFactor source lines, the factor being the smallest of
 * 1, 2, 3, 4 and 8 that brings the image within the target size. A 2-to-1 image whose lines
 * already fit is only halved across (yFactor 1).
 */
final class CcittScaler {
    final CCITTFaxStream stream;
    /** The changing elements of the current source line (CCITTFaxStream.codingLine). */
    final short[] runs;
    final int xFactor;
    final int yFactor;
    final int scaledWidth;
    final int scaledHeight;
    /** The source lines there are, and the next one to read. */
    final int rowCount;
    int currentRow;
    /** The index in runs of the first run to paint: 1 paints the coding's black, 0 its white. */
    final int firstRun;

    private static final int[] FACTORS = { 1, 2, 3, 4, 8 };

    CcittScaler(CCITTFaxStream stream, int width, int height, int targetWidth, int targetHeight, boolean blackIs1) {
        this.stream = stream;
        // The buffer takes the larger of the filter's columns and the image width, plus four spare
        // entries.
        this.runs = new short[Math.max(stream.columns, width) + 4];
        int factor = 8;
        for (int f : FACTORS) {
            // Example: a 1000 by 1400 image with a 300 by 400 target fails on width at factors 1,
            // 2 and 3 (1000, 500 and 334 columns) and fits at 4 (250 by 350). Math.max keeps a
            // zero target from ruling out every factor, and when none fits, 8 remains.
            if ((width + f - 1) / f <= Math.max(targetWidth, 1) && (height + f - 1) / f <= Math.max(targetHeight, 1)) {
                factor = f;
                break;
            }
        }
        this.xFactor = factor;
        // Example: a 600 by 300 image with a 300 by 300 target gives xFactor 2 and yFactor 1, for
        // a 300 by 300 result.
        this.yFactor = factor == 2 && height <= targetHeight ? 1 : factor;
        this.scaledWidth = Math.max((width + xFactor - 1) / xFactor, 1);
        this.scaledHeight = Math.max((height + yFactor - 1) / yFactor, 1);
        this.rowCount = height;
        this.currentRow = 0;
        // the dark pixels are the samples blackIs1 names; the coding's black is 1 when the
        // filter's /BlackIs1 is true
        this.firstRun = stream.blackIs1 == blackIs1 ? 1 : 0;
    }
}
