package com.tf.thinkdroid.common.dex.pdf;

import android.graphics.Canvas;

/**
 * Writes a PDF document's pages (made by PdfFactory.createWriter): what is drawn on the canvas of
 * a page goes into the PDF.
 */
public interface IPdfWriter {
    /**
     * @return a canvas drawing into the current page; finish it (PdfCanvas.finish()) when the page is drawn
     */
    Canvas createCanvas(float left, float top, float right, float bottom, float scaleX, float scaleY, int width, int height,
            boolean txtflag, boolean isAutoColor, float grayLevel);
}
