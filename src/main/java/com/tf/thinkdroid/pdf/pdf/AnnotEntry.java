/*
 * Pairs an annotation dictionary with the reference it was reached through; both are fixed at
 * construction.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * One entry of a page's /Annots array: the annotation dictionary and its reference (-1 -1 when
 * the dictionary stands directly in the array).
 */
public final class AnnotEntry {
    public final PdfRef ref;
    public final PDFDict dict;

    AnnotEntry(PdfRef ref, PDFDict dict) {
        this.ref = ref;
        this.dict = dict;
    }
}
