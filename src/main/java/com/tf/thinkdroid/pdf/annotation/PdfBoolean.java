/*
 * Wraps a boolean for PDF output, writing and printing it as the keyword true or false; any value
 * that is not a Boolean leaves it false.
 */
package com.tf.thinkdroid.pdf.annotation;

import java.io.DataOutput;
import java.io.IOException;

public final class PdfBoolean extends PdfObject {
    boolean value2;

    PdfBoolean(Object obj) {
        super(obj);
        if (obj instanceof Boolean) {
            this.value2 = ((Boolean) obj).booleanValue();
        }
    }

    @Override
    public final void write(DataOutput dataOutput, PdfStringWriter pdfStringWriter) throws IOException {
        dataOutput.writeBytes(this.value2 ? "true" : "false");
    }

    @Override
    public final String toString() {
        return this.value2 ? "true" : "false";
    }
}
