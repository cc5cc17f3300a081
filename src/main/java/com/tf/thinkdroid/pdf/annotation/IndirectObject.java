/*
 * Represents a reference to a numbered PDF object. write emits the short reference form, and
 * writeObject emits a full object definition around another PdfObject's body. The numbers come
 * from a PdfRef and stay 0 for any other source.
 */
package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.pdf.PdfRef;

import java.io.DataOutput;
import java.io.IOException;

final public class IndirectObject extends PdfObject {

    public int objectNumber;
    public int generation;

    public IndirectObject(Object obj) {
        super(obj);
        if (obj instanceof PdfRef) {
            PdfRef ref = (PdfRef)obj;
            objectNumber = ref.objectNumber;
            generation = ref.generation;
        }

    }

    @Override
    final public void write(DataOutput os, PdfStringWriter enc) throws IOException {
        // Object 12 with generation 0 writes "12 0 R".
        os.writeBytes(String.format("%d %d R", objectNumber, generation));
    }

    final public void writeObject(DataOutput os, PdfStringWriter enc, PdfObject obj) throws IOException {
        os.writeBytes(String.format("%d %d obj\n", objectNumber, generation));
        obj.write(os, enc);
        // A stream's own output already ends with "\nendstream\n", so only other bodies need a
        // newline before endobj.
        if (!(obj instanceof StreamObject))
            os.write('\n');
        os.writeBytes("endobj\n");
    }
}
