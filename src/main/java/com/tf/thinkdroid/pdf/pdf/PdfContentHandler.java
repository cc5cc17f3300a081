/*
 * Supplies default behaviour for the callbacks a page content interpreter makes while drawing.
 * Nearly all callbacks do nothing, so a subclass overrides only the events it renders. Image
 * callbacks return null, and two of them may still read past the image bytes so the stream is
 * consumed. The handler also keeps the current transformation matrix with its inverse, a nesting
 * depth that startPage resets and push raises, and a progress listener used for cancellation and
 * progress reports.
 */
package com.tf.thinkdroid.pdf.pdf;

import com.tf.thinkdroid.pdf.render.ImageObject;
import com.tf.thinkdroid.pdf.render.RenderProgressListener;

/**
 * Base handler for page content operations; most callbacks do nothing.
 */
abstract class PdfContentHandler {
    public static int minSize = 25, maxSize = 1600;

    public PdfDocument3 renderContext;
    public RenderProgressListener progressListener;
    private int depth;
    float[] ctm = new float[6];
    private float[] inverseCtm = new float[6];

    /**
     * True when the skew and rotation entries 1 and 2 are zero and at least one of the scale
     * entries 0 and 3 lies within plus or minus maxSize.
     */
    static boolean isNearlyAxisAligned(GraphicsState gs) {
        return ((gs.intMatrix[3] <= maxSize && gs.intMatrix[3] >= -maxSize || gs.intMatrix[0] <= maxSize
                && gs.intMatrix[0] >= -maxSize)
                && gs.intMatrix[1] == 0 && gs.intMatrix[2] == 0);
    }

    ImageObject drawImage(GraphicsState gs, Object pdf, PdfStream newImage, int width, int height,
            ColorModel cs, int[] decode, boolean isImageMask, boolean isInline) {
        if (isImageMask) {
            // skip over the raw image data
            newImage.reset();

            // Each row's bits are rounded up to whole bytes: width 10 with one 1-bit component
            // gives (10+7)/8 = 2 bytes, so a height of 5 reads 10 bytes.
            int count = height * ((width * cs.numComponents * cs.bitsPerComponent + 7) / 8);
            for (int ii = 0; ii < count; ii++) {
                newImage.readChar();
            }
            newImage.close();
        }
        return null;
    }

    ImageObject drawMaskedImage(GraphicsState gs, Object pdf, PdfStream newImage, int width, int height,
            ColorModel cs, PdfStream mask, int maskWidth, int maskHeight, boolean isImageMask, boolean isInline) {
        // Passes isImageMask as false and no decode array, so drawImage reads no image data.
        return drawImage(gs, pdf, newImage, width, height, cs, null, false, isInline);
    }

    ImageObject drawInlineImage(GraphicsState gs, Object pdf, PdfStream newImage, int width, int height,
            boolean isImageMask, boolean isInline, boolean isRef) {
        if (isInline) {
            // skip over the raw image data (one bit per pixel)
            newImage.reset();

            // At one bit per pixel each row takes (width+7)/8 bytes, so a width of 9 needs 2 bytes
            // per row.
            int count = height * ((width + 7) / 8);
            for (int ii = 0; ii < count; ii++) {
                newImage.readChar();
            }
            newImage.close();
        }

        return null;
    }

    ImageObject drawImageWithMask(RenderProgressListener listener, GraphicsState gs, Object pdf,
            PdfStream newImage, int width, int height, ColorModel cs, PdfStream mask, int maskWidth,
            int maskHeight, ColorModel maskCs, boolean isInline) {
        return null;
    }

    void startPage(int fontCacheSize, GraphicsState gs) {
        // Resets depth at the start of each page so that the count from an earlier page does not
        // carry over.
        depth = 0;
    }

    void handleClipping(ColorSpace color, boolean evenOdd, boolean strokeOnly, boolean isText) {
        // no-op
    }

    void showText(GraphicsState gs, float xCoord, float yCoord, float wordSpacing, float charSpacing, char rawChar,
            char type, float[] raw_displacements) {
        // no-op
    }

    void showGlyph(GraphicsState gs, float x, float y, float glyphX, float glyphY, float rawPageWidth,
            float spaceAdvance, char tx, char charToEnterOrNull) {
        // no-op
    }

    void strokeWithColor(GraphicsState gs, Color2 col) {
        // no-op
    }

    void fill(GraphicsState gs, boolean isXMP) {
        // no-op
    }

    void showGlyphRun(GraphicsState gs2, char[] text_raw, char[] ac_char, float[] ac_left, float split,
            int currentKey) {
        // no-op
    }

    void applySoftMask(boolean isStream, PDFFunction fontObj, FixedColor unknownColor) {
        // no-op
    }

    final void setMatrix(float[] matrix) {
        // Only the first six values of matrix are read, and ctm keeps its own copy of them.
        for (int i = 0; i < 6; i++)
            ctm[i] = matrix[i];

        // Invert CTM

        float determinant = 1.0f / (ctm[0] * ctm[3] - ctm[1] * ctm[2]);
        // Inverts the affine matrix [a b c d e f] using 1/(ad - bc); for [2 0 0 2 10 20] that
        // factor is 0.25, giving [0.5 0 0 0.5 -5 -10]. If ad - bc is zero, the float division is
        // infinite and the inverse entries become infinite or NaN.
        inverseCtm[0] = ctm[3] * determinant;
        inverseCtm[1] = -ctm[1] * determinant;
        inverseCtm[2] = -ctm[2] * determinant;
        inverseCtm[3] = ctm[0] * determinant;
        inverseCtm[4] = (ctm[2] * ctm[5] - ctm[3] * ctm[4]) * determinant;
        inverseCtm[5] = (ctm[1] * ctm[4] - ctm[0] * ctm[5]) * determinant;
    }

    boolean isSupported() {
        return true;
    }

    final void push() {
        depth++;
    }

    void clip(GraphicsState gs) {
    }

    void eoFill(GraphicsState gs, boolean calculateBord) {
    }

    void clipEvenOdd(GraphicsState gs) {
    }

    void fillAndStroke(GraphicsState gs, boolean fillStroke) {
    }

    void eoFillAndStroke(GraphicsState gs, boolean isEvenOdd) {
    }

    void beginText() {
    }

    void endPage() {
    }

    void clipStroke(GraphicsState gs) {
    }

    void endGroup() {
    }

    void updateTextState(GraphicsState gs) {
    }

    void restoreState() {
    }

    void updateTextMatrix(GraphicsState gs) {
    }

    boolean supportsTextArrays() {
        return false;
    }

    void updateCharSpacing(GraphicsState gs) {
    }

    void begin() {
    }

    void updateRenderMode(GraphicsState currentGraphicsState) {
    }

    void startForm() {
    }

    void endForm(GraphicsState gs) {
    }

    void endTransparencyGroup() {
    }

    void endPattern(GraphicsState gs) {
    }

    void clearSoftMask() {
    }

    void endShading(GraphicsState gs) {
    }

    /**
     * False whenever no listener is attached.
     */
    final boolean isCancelled() {
        return progressListener != null && progressListener.pdfCancelled();
    }

    void stroke(GraphicsState currentGraphicsState) {
    }

    void endGlyphs(GraphicsState currentGraphicsState) {
    }

    void updateRise(GraphicsState currentGraphicsState) {
    }

    void updateWordSpacing(GraphicsState currentGraphicsState) {
    }

    void updateHorizontalScale(GraphicsState currentGraphicsState) {
    }

    void endGroup(GraphicsState currentGraphicsState) {
    }

    final void reportProgress(int state, int p) {
        // Updates go out under the fixed code 6 whatever state is given, and are dropped when no
        // listener is set.
        if (progressListener != null)
            progressListener.pdfUpdate(6, p);
    }
    void saveState() {
    }
    void updateCtm(GraphicsState gs) {
    }
    void updateFillColor(GraphicsState gs) {
    }
    void updateStrokeColor(GraphicsState gs) {
    }
    void endText() {
    }
    void clearTextRun() {
    }
    void flush() {
    }
    void flushDisplayList() {
    }
}
