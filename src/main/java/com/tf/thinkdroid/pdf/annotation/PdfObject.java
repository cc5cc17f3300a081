/*
 * Converts raw parser values into PdfObject wrappers that keep the raw value and write themselves
 * back in PDF syntax. create dispatches on the Java type: booleans, integers and longs, floats and
 * doubles, names and strings, arrays and dictionaries through PdfContainer, streams, and
 * references. Any other type gives null.
 */
package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.pdf.FilterStream;
import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PdfArray;
import com.tf.thinkdroid.pdf.pdf.PdfDecryptor;
import com.tf.thinkdroid.pdf.pdf.PdfFlateStream;
import com.tf.thinkdroid.pdf.pdf.PdfRef;
import com.tf.thinkdroid.pdf.pdf.PdfStream;
import com.tf.thinkdroid.pdf.pdf.PdfString;

import java.io.DataOutput;
import java.io.IOException;

public abstract class PdfObject {
    /**
     * The raw value passed to the constructor; an ArrayObject built from a PdfObject array leaves
     * it null.
     */
    public Object value;

    public static PdfObject create(Object obj) {
        if (obj instanceof Boolean) {
            return new PdfBoolean(obj);
        }
        if (obj instanceof Integer) {
            return new IntegerObject(obj);
        }
        if (obj instanceof Long) {
            return new IntegerObject(obj);
        }
        if (obj instanceof Float) {
            return new RealObject(obj);
        }
        if (obj instanceof Double) {
            return new RealObject(obj);
        }
        if ((obj instanceof String) || (obj instanceof PdfString)) {
            String str = obj instanceof PdfString ? ((PdfString) obj).value : (String) obj;
            // Only a plain String that starts with '/' becomes a name, so a PdfString is always a
            // string object, even when it starts with '/'.
            return ((obj instanceof String) && str.charAt(0) == '/') ? new NameObject(str) : new StringObject(str);
        }
        if ((obj instanceof PdfArray) || (obj instanceof PDFDict)) {
            return PdfContainer.createContainer(obj);
        }
        if (obj instanceof PdfStream) {
            PdfStream pdfStream = (PdfStream) obj;
            // Compressed and decoded streams are stored as the bytes under their filter (decrypted,
            // still encoded), which the kept /Filter entry describes.
            if (pdfStream instanceof PdfFlateStream) {
                pdfStream = pdfStream.getParentStream();
            } else if (pdfStream instanceof FilterStream && !(pdfStream instanceof PdfDecryptor)) {
                pdfStream = pdfStream.getParentStream();
            }
            return new StreamObject(pdfStream);
        }
        if (obj instanceof PdfRef) {
            return new IndirectObject(obj);
        }
        return null;
    }

    PdfObject(Object obj) {
        this.value = obj;
    }

    public abstract void write(DataOutput dataOutput, PdfStringWriter pdfStringWriter) throws IOException;

    @Override
    public String toString() {
        // The default text form is the raw value's toString; subclasses such as PdfBoolean replace
        // it.
        return this.value.toString();
    }
}
