/*
 * Loads the top-level outline entries by walking the sibling chain from the outline root's /First
 * to its /Last; outlines stays null when the value is not a dictionary.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

@SuppressWarnings("unchecked")
final class OutlineHolder {
    Vector<OutlineItem> outlines = null;

    OutlineHolder(Object value, ObjectResolver resolver) {
        if (value instanceof PDFDict) {
            // work down outline levels..
            PDFDict dict = (PDFDict) value;
            Object first = dict.get("/First");
            Object last = dict.get("/Last");
            outlines = OutlineItem.loadSiblings(first, last, resolver);
        }
    }
}
