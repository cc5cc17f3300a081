/*
 * Immutable description of one run: the writer it belongs to, the font that draws it, and its
 * character positions start and end in the text.
 */
package com.tf.thinkdroid.pdf.annotation;

/**
 * A piece of a text box's text that one font draws (PdfTextWriter splits the text where the
 * script changes): the characters from start to end.
 */
final class TextRun {
    final PdfTextWriter writer;
    final CachedFont font;
    final int start;
    final int end;

    TextRun(PdfTextWriter writer, CachedFont font, int start, int end) {
        this.writer = writer;
        this.font = font;
        this.start = start;
        this.end = end;
    }
}
