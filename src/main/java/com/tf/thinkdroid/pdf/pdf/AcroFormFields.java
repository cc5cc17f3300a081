/*
 * Builds a page's annotation lists from its /Annots value and then extends them with form-field
 * widgets. The constructor resolves the value to an array. For each dictionary entry it appends an
 * AnnotEntry to items and an Annotation2 to annotations, so index i of both vectors describes the
 * same annotation. addField is then called per AcroForm field. It recurses into /Kids and appends
 * only leaf widgets that are not already listed and whose /P matches a page that an existing
 * annotation names, again adding to both vectors together.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

/**
 * The annotations of one page as its /Annots array lists them, in order.
 */
public final class AcroFormFields {
    public final Vector<AnnotEntry> items = new Vector<AnnotEntry>();
    /** The annotations made from the entries, in the same order, and any widgets addField adds. */
    final Vector<Annotation2> annotations = new Vector<Annotation2>();
    private final ObjectResolver xref;

    AcroFormFields(ObjectResolver xref, DocumentCatalog catalog, Object annots) {
        this.xref = xref;
        // A reference is resolved once; anything that is not then an array leaves both lists
        // empty.
        Object obj = annots instanceof PdfRef ? xref.getObject((PdfRef) annots) : annots;
        if (!(obj instanceof PdfArray)) {
            return;
        }
        PdfArray array = (PdfArray) obj;
        for (int i = 0; i < array.size(); i++) {
            Object raw = array.getRaw(i);
            Object value = array.get(i);
            if (value instanceof PDFDict) {
                // Entries that are not dictionaries are skipped; dictionaries standing inline get
                // the placeholder reference -1 -1.
                items.add(new AnnotEntry(raw instanceof PdfRef ? (PdfRef) raw : new PdfRef(-1, -1), (PDFDict) value));
                annotations.add(new Annotation2(xref, items.lastElement().ref, (PDFDict) value));
            }
        }
    }

    public final AnnotEntry get(int index) {
        return items.elementAt(index);
    }

    final Annotation2 getAnnotation(int index) {
        return annotations.elementAt(index);
    }

    /**
     * Adds the widgets of a form field (from the AcroForm's /Fields, walking its /Kids) that lie
     * on this page but are not in its /Annots. A widget lies on this page when its /P is the page
     * that the page's own annotations name in their /P.
     */
    final void addField(PDFDict field, PdfRef ref, PDFDict parent, PDFDict acroForm) {
        Object kids = field.resolve("/Kids");
        if (kids instanceof PdfArray) {
            PdfArray array = (PdfArray) kids;
            for (int i = 0; i < array.size(); i++) {
                Object raw = array.getRaw(i);
                Object kid = array.get(i);
                if (kid instanceof PDFDict) {
                    // Only leaves are added: a node with /Kids returns after visiting them, and
                    // inline kids get the placeholder -1 -1.
                    addField((PDFDict) kid, raw instanceof PdfRef ? (PdfRef) raw : new PdfRef(-1, -1), field, acroForm);
                }
            }
            return;
        }
        for (int i = 0; i < annotations.size(); i++) {
            Annotation2 annot = annotations.elementAt(i);
            // A widget counts as already listed when the same dictionary object is present, or
            // when its reference is a real one (object number 0 or more) and matches; placeholder
            // references are never matched by number.
            if (annot.dict == field || ref.objectNumber >= 0 && annot.ref.matches(ref)) {
                return;
            }
        }
        Object page = field.get("/P");
        if (!(page instanceof PdfRef)) {
            return;
        }
        // The page check needs at least one existing annotation with a /P, so on a page without
        // one no widget is ever added here.
        for (int i = 0; i < annotations.size(); i++) {
            Object own = annotations.elementAt(i).dict.get("/P");
            if (own instanceof PdfRef && ((PdfRef) own).matches((PdfRef) page)) {
                items.add(new AnnotEntry(ref, field));
                annotations.add(new Annotation2(xref, ref, field));
                return;
            }
        }
    }
}
