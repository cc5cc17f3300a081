/*
 * Pairs a page reference and an integer index with the NoteAnnotation that owns them.
 */
package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.pdf.PdfRef;

final class PageRef
{

    final NoteAnnotation owner;
    PdfRef page;
    int index;

    PageRef(NoteAnnotation noteannotation, PdfRef pdfref, int i)
    {
        owner = noteannotation;
        page = pdfref;
        index = i;
    }
}
