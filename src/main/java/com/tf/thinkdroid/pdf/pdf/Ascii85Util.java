/*
 * Opens a ContentSource over one stream with the given resolver, adding nothing of its own.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * The lexer over one stream of the file (objects, cross-reference sections, object streams).
 */
final class Ascii85Util extends ContentSource {
    Ascii85Util(ObjectResolver xref, PdfStream stream) {
        super(xref, stream);
    }
}
