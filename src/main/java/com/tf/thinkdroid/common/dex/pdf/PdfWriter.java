/*
 * Delegating writer handle. beginPage and createCanvas are the same call, and both pass all eleven
 * drawing parameters unchanged to the wrapped writer.
 */
package com.tf.thinkdroid.common.dex.pdf;

import android.graphics.Canvas;

/**
 * The PDF writer handle as PdfFactory hands it out: it passes every call on to the writer of the
 * PDF module (com.lordedor.android.pdf.PdfWriter). beginPage is createCanvas under the exporters' name.
 */
public final class PdfWriter implements IPdfWriter {

    /**
     * The module's writer; every drawing call ends up here.
     */
    final IPdfWriter impl;

    PdfWriter(IPdfWriter impl) {
        this.impl = impl;
    }

    @Override
    public Canvas createCanvas(float left, float top, float right, float bottom, float scaleX, float scaleY,
            int width, int height, boolean txtflag, boolean isAutoColor, float grayLevel) {
        return impl.createCanvas(left, top, right, bottom, scaleX, scaleY, width, height, txtflag, isAutoColor,
                grayLevel);
    }

    /** Starts a page and answers the canvas that draws it into the PDF (a PdfCanvas: finish() it). */
    public Canvas beginPage(float left, float top, float right, float bottom, float scaleX, float scaleY,
            int width, int height, boolean txtflag, boolean isAutoColor, float grayLevel) {
        // Goes through createCanvas rather than impl directly, so both entry points stay identical
        // if createCanvas changes.
        return createCanvas(left, top, right, bottom, scaleX, scaleY, width, height, txtflag, isAutoColor,
                grayLevel);
    }
}
