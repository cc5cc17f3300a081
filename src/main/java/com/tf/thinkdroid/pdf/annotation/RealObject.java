/*
 * Holds a PDF real number as a double, read from a Float or Double source and left at 0 for
 * anything else.
 */
package com.tf.thinkdroid.pdf.annotation;

import java.io.DataOutput;
import java.io.IOException;

final public class RealObject extends PdfObject {

    double value3;

    RealObject(Object obj) {
        super(obj);
        if (obj instanceof Float)
            value3 = ((Float)obj).floatValue();
        else if (obj instanceof Double)
            value3 = ((Double)obj).doubleValue();
    }

    @Override
    final public void write(DataOutput os, PdfStringWriter enc) throws IOException {
        // Output is narrowed to float and formatted by PdfTextUtil.truncateFloat with 4 as its
        // second argument, while toString shows the full double.
        os.writeBytes(PdfTextUtil.truncateFloat((float)value3, 4));
    }

    @Override
    final public String toString() {
        return Double.toString(value3);
    }
}
