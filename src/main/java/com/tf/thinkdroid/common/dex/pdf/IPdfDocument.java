package com.tf.thinkdroid.common.dex.pdf;

/**
 * A PDF document being written (made by PdfFactory.createDocument): its pages are begun, ended and
 * the document closed through it.
 */
public interface IPdfDocument {
    /** @return the PDF library's document */
    Object getDocument();

    /** opens the document for its first page */
    void begin();

    /** ends the current page, starting the next one */
    void endPage();

    /** closes the document, writing the file */
    void end();
}
