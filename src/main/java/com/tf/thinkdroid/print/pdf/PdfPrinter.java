/*
 * Renders printed pages into a PDF through one TfPdfDocument: each createCanvas sizes and opens a
 * page, finishPage closes it, and savePdf writes all pages to a path once printing ends.
 */
package com.tf.thinkdroid.print.pdf;

import android.graphics.Canvas;

import com.tf.thinkdroid.pdf.export.TfPdfDocument;
import com.tf.thinkdroid.print.Printer;

import java.io.IOException;

public final class PdfPrinter extends Printer {
    private TfPdfDocument exporter = new TfPdfDocument();

    public PdfPrinter(String jobName) {
        super(jobName);
    }

    @Override
    protected final void finishJob() {
    }

    @Override
    public final void finishPage(Canvas canvas) {
        exporter.endPage();
    }

    @Override
    public final Canvas createCanvas(int width, int height) {
        // Set before beginPage so the page opened next takes these dimensions.
        exporter.setPageSize(width, height);

        return exporter.beginPage();
    }

    public final void savePdf(String path) throws IOException {
        exporter.saveAsPdf(path);
    }

    @Override
    protected final byte getType() {
        return 0;
    }
}
