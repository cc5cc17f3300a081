/*
 * Immutable pair mapping a font name as written in a PDF to a standard font name.
 */
package com.tf.thinkdroid.pdf.pdf;

/** A font name found in PDFs (e.g. "Arial,Bold") and the standard 14 font that stands for it. */
final class FontAlias {
    final String pdfName;
    final String standardName;

    FontAlias(String pdfName, String standardName) {
        this.pdfName = pdfName;
        this.standardName = standardName;
    }
}
