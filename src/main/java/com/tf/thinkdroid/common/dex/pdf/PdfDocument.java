/*
 * Delegating wrapper: every IPdfDocument call goes straight to the wrapped implementation.
 */
package com.tf.thinkdroid.common.dex.pdf;

/**
 * The PDF document handle as PdfFactory hands it out: it passes every call on to the document
 * of the PDF module (com.lordedor.android.pdf.PdfDocument).
 */
public final class PdfDocument implements IPdfDocument {

    /**
     * Set only by package code through the constructor, and never replaced.
     */
    final IPdfDocument impl;

    PdfDocument(IPdfDocument impl) {
        this.impl = impl;
    }

    @Override
    public Object getDocument() {
        return impl.getDocument();
    }

    @Override
    public void begin() {
        impl.begin();
    }

    @Override
    public void endPage() {
        impl.endPage();
    }

    @Override
    public void end() {
        impl.end();
    }

    /** @return the document of the PDF module itself (what its writer takes) */
    static IPdfDocument unwrap(IPdfDocument document) {
        // Strips one level of wrapping so the PDF module gets its own document. Any other
        // document, including null, is returned unchanged.
        return document instanceof PdfDocument ? ((PdfDocument) document).impl : document;
    }
}
