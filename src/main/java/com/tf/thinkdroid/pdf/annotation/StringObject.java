/*
 * Wraps a PDF string value taken from a Java String or a parsed PdfString; any other source leaves
 * it null. NameObject builds on this class.
 */
package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.pdf.PdfString;

import java.io.DataOutput;
import java.io.IOException;

public class StringObject extends PdfObject {

    String value5;

    StringObject(Object obj) {
        super(obj);

        if(obj instanceof String)
            value5 = (String)obj;

        else if(obj instanceof PdfString)
            value5 = ((PdfString)obj).value;
    }

    @Override
    public void write(DataOutput os, PdfStringWriter enc) throws IOException {

        // With a writer, PdfStringWriter.writeString does the encoding; without one,
        // PdfTextUtil.encodeTextString produces the bytes.
        if(enc!=null){
            enc.writeString(value5, os);
        }
        else {
            os.writeBytes(PdfTextUtil.encodeTextString(value5, null, false));
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Only a String with the same value compares equal; another StringObject never does.
        if(obj instanceof String)
            return value5.equals(obj);

        return false;
    }

    @Override
    public String toString() {
        return value5;
    }
}
