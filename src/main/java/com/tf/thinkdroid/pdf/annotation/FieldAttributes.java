/*
 * Keeps the raw /FT name, /Parent reference and /Kids array read by FormField.create, so
 * writeEntries can write them back unchanged.
 */
package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.pdf.PdfArray;
import com.tf.thinkdroid.pdf.pdf.PdfRef;

final class FieldAttributes {
    String fieldTypeName;
    PdfRef parentRef;
    PdfArray kidRefs;
    final FormField owner;
    
    FieldAttributes(FormField owner) {
        this.owner = owner;
    }
}
