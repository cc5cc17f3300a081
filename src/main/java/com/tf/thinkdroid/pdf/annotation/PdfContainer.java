/*
 * Base for PDF arrays and dictionaries that hold child PdfObjects and can be iterated;
 * createContainer picks ArrayObject or DictionaryObject by the raw type and returns null for
 * anything else.
 */
package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PdfArray;

public abstract class PdfContainer extends PdfObject implements Iterable<PdfObject> {
    PdfContainer(Object obj) {
        super(obj);
    }

    public static PdfObject createContainer(Object obj) {
        if (obj instanceof PdfArray) {
            return new ArrayObject(obj);
        }
        if (obj instanceof PDFDict) {
            return new DictionaryObject(obj);
        }
        return null;
    }

    abstract void add(NameObject nameObject, PdfObject pdfObject);
}
