/*
 * Extracts, all at construction, what the renderer needs from an annotation dictionary: flags,
 * subtype, a normalised rectangle, the normal appearance, quad rectangles for text markup, and the
 * border. Missing or malformed entries fall back to 0, the empty string, a zero rectangle or null
 * rather than failing. The static helpers quadRects and number work only on values that are
 * already resolved.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

/**
 * An annotation of a page as the page renderer draws it (PdfDocument4.renderAnnotation): its
 * flags, subtype, rectangle in user space, the appearance to draw and its border.
 */
final class Annotation2 {
    final ObjectResolver document;
    final PdfRef ref;
    final PDFDict dict;
    /** /F: 2 hidden, 0x20 no view, and so on. */
    int flags;
    /** The /Subtype name, e.g. "/Link". */
    String subtype;
    /** /Rect, normalised so that xMin <= xMax and yMin <= yMax. */
    float xMin, yMin, xMax, yMax;
    /** The normal appearance stream (/AP /N, chosen by /AS when it holds states), or a reference to it. */
    Object appearance;
    /**
     * What is drawn when there is no appearance stream: for highlight, underline, squiggly and
     * strike-out the rectangles of /QuadPoints (Rect3 in user units times 100).
     */
    Object defaultAppearance;
    AnnotationBorder border;

    Annotation2(ObjectResolver document, PdfRef ref, PDFDict dict) {
        this.document = document;
        this.ref = ref;
        this.dict = dict;
        Object f = dict.resolve("/F");
        // A missing or non-numeric /F counts as 0, so no flag is set.
        flags = f instanceof Number ? ((Number) f).intValue() : 0;
        Object s = dict.resolve("/Subtype");
        subtype = s instanceof String ? (String) s : "";
        Object r = dict.resolve("/Rect");
        // With fewer than four entries all bounds stay 0. For example, /Rect [100 50 20 80]
        // becomes xMin 20, xMax 100, yMin 50, yMax 80.
        if (r instanceof PdfArray && ((PdfArray) r).size() >= 4) {
            PdfArray rect = (PdfArray) r;
            float x1 = number(rect.get(0)), y1 = number(rect.get(1));
            float x2 = number(rect.get(2)), y2 = number(rect.get(3));
            xMin = Math.min(x1, x2);
            xMax = Math.max(x1, x2);
            yMin = Math.min(y1, y2);
            yMax = Math.max(y1, y2);
        }
        Object ap = dict.resolve("/AP");
        if (ap instanceof PDFDict) {
            Object normal = ((PDFDict) ap).get("/N");
            Object resolved = normal instanceof PdfRef ? document.fetch((PdfRef) normal) : normal;
            // A non-stream dictionary holds appearance states, so /AS picks one. Without a name in
            // /AS the appearance is null, and the chosen entry may still be a reference.
            if (resolved instanceof PDFDict && !(resolved instanceof PdfStream)) {
                Object state = dict.resolve("/AS");
                appearance = state instanceof String ? ((PDFDict) resolved).get(state) : null;
            }
            else {
                // A stream, a missing /N or any other value is kept as the unresolved /N value.
                appearance = normal;
            }
        }
        if (subtype.equals("/Highlight") || subtype.equals("/Underline") || subtype.equals("/Squiggly")
                || subtype.equals("/StrikeOut")) {
            defaultAppearance = quadRects(dict.resolve("/QuadPoints"));
        }
        border = AnnotationBorder.create(dict);
    }

    /** The bounding rectangle of each quadrilateral (eight numbers) of a /QuadPoints array. */
    private static Vector<Rect3> quadRects(Object value) {
        if (!(value instanceof PdfArray)) {
            return null;
        }
        PdfArray array = (PdfArray) value;
        Vector<Rect3> rects = new Vector<Rect3>();
        // Only whole groups of eight count; trailing numbers short of a group are ignored.
        for (int i = 0; i + 7 < array.size(); i += 8) {
            float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
            for (int k = 0; k < 8; k += 2) {
                float x = number(array.get(i + k));
                float y = number(array.get(i + k + 1));
                // Takes the bounding box of the four corners. For example, the quad (10,20, 30,20,
                // 10,5, 30,5) gives Rect3(1000, 2000, 3000, 500).
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
            }
            // top is the upper edge in user space, as the /Rect's yMax
            rects.addElement(new Rect3(Math.round(minX * 100), Math.round(maxY * 100), Math.round(maxX * 100),
                Math.round(minY * 100)));
        }
        return rects;
    }

    /**
     * Non-numbers, null included, read as 0.
     */
    private static float number(Object value) {
        return value instanceof Number ? ((Number) value).floatValue() : 0;
    }
}
