package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

/**
 * The annotations of one page as its /Annots array lists them, in order.
 */
public final class AcroFormFields {
    final Vector<AnnotEntry> items = new Vector<AnnotEntry>();

    AcroFormFields(ObjectResolver xref, DocumentCatalog catalog, Object annots) {
        Object obj = annots instanceof PdfRef ? xref.getObject((PdfRef) annots) : annots;
        if (!(obj instanceof PdfArray)) {
            return;
        }
        PdfArray array = (PdfArray) obj;
        for (int i = 0; i < array.size(); i++) {
            Object raw = array.getRaw(i);
            Object value = array.get(i);
            if (value instanceof PDFDict) {
                items.add(new AnnotEntry(raw instanceof PdfRef ? (PdfRef) raw : new PdfRef(-1, -1), (PDFDict) value));
            }
        }
    }

    final AnnotEntry get(int index) {
        return items.elementAt(index);
    }
}
