/*
 * Builds an annotation's border description from /C and then from either /BS or, when /BS is not a
 * dictionary, the /Border array. The colour is required. Width defaults to 1, style to solid and
 * dashes to an empty array, and each source overrides only what it holds.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * How an annotation's border (and a text markup's line) is drawn: its width, its style from /BS /S
 * (1 solid, 2 dashed, 3 beveled, 4 inset, 5 underline), the dash array and the colour from /C.
 */
final class AnnotationBorder {
    float width;
    int style;
    double[] dashes;
    double red, green, blue;

    /**
     * Reads the border of an annotation dictionary; null when it has no colour to draw in.
     */
    static AnnotationBorder create(PDFDict dict) {
        Object c = dict.resolve("/C");
        // Without at least three colour components there is no border at all, even when /BS or
        // /Border is present.
        if (!(c instanceof PdfArray) || ((PdfArray) c).size() < 3) {
            return null;
        }
        PdfArray color = (PdfArray) c;
        AnnotationBorder border = new AnnotationBorder();
        border.red = number(color.get(0), 0);
        border.green = number(color.get(1), 0);
        border.blue = number(color.get(2), 0);
        border.width = 1;
        border.style = 1;
        border.dashes = new double[0];
        Object bs = dict.resolve("/BS");
        if (bs instanceof PDFDict) {
            PDFDict bsDict = (PDFDict) bs;
            border.width = (float) number(bsDict.resolve("/W"), 1);
            Object s = bsDict.resolve("/S");
            if (s instanceof String) {
                String name = (String) s;
                // Unknown style names, /S among them, map to 1 (solid).
                border.style = name.equals("/D") ? 2 : name.equals("/B") ? 3 : name.equals("/I") ? 4
                    : name.equals("/U") ? 5 : 1;
            }
            // /D replaces the dashes without changing the style; a missing /D gives an empty
            // array.
            border.dashes = numbers(bsDict.resolve("/D"));
        }
        else {
            Object b = dict.resolve("/Border");
            // Only index 2 (the width) and the optional index 3 (a dash array) are read; a
            // non-empty dash array switches the style to dashed.
            if (b instanceof PdfArray && ((PdfArray) b).size() >= 3) {
                PdfArray array = (PdfArray) b;
                border.width = (float) number(array.get(2), 1);
                if (array.size() >= 4) {
                    border.dashes = numbers(array.get(3));
                    if (border.dashes.length > 0) {
                        border.style = 2;
                    }
                }
            }
        }
        return border;
    }

    private static double number(Object value, double otherwise) {
        return value instanceof Number ? ((Number) value).doubleValue() : otherwise;
    }

    private static double[] numbers(Object value) {
        if (!(value instanceof PdfArray)) {
            return new double[0];
        }
        PdfArray array = (PdfArray) value;
        double[] result = new double[array.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = number(array.get(i), 0);
        }
        return result;
    }
}
