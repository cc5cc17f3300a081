/*
 * Wraps a PDF array as an ordered list of PdfObject children that can be built from a parsed
 * PdfArray or from given objects, edited by index, iterated and written back in PDF syntax. Each
 * raw entry is converted through PdfObject.create, so nested arrays and dictionaries become
 * containers in turn.
 */
package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.pdf.PdfArray;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ArrayObject extends PdfContainer {
    List<PdfObject> items;

    ArrayObject(Object obj) {
        super(obj);
        this.items = new ArrayList<>();
        if (obj instanceof PdfArray) {
            PdfArray pdfArray = (PdfArray) obj;
            for (int i = 0; i < pdfArray.items.size(); i++) {
                // create returns null for raw types it does not map, and that null is stored in
                // the list as is.
                add(null, create(pdfArray.getRaw(i)));
            }
        }
    }

    @Override
    public final String toString() {
        String str = "[";
        if (!this.items.iterator().hasNext()) {
            return "";
        }
        SeparatorJoiner separatorJoiner = new SeparatorJoiner(", ");
        for (Object obj : this.items) {
            str = str + separatorJoiner + obj.toString();
        }
        return str + "]";
    }

    /**
     * Takes only the first two entries, so the given array must hold at least two.
     */
    ArrayObject(PdfObject[] pdfObjectArr) {
        super(null);
        this.items = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            add(null, pdfObjectArr[i]);
        }
    }

    final void remove(int i) {
        this.items.remove(i);
    }

    @Override
    final void add(NameObject nameObject, PdfObject pdfObject) {
        this.items.add(pdfObject);
    }

    @Override
    public final void write(DataOutput dataOutput, PdfStringWriter pdfStringWriter) throws IOException {
        dataOutput.writeBytes("[");
        for (int i = 0; i < this.items.size(); i++) {
            PdfObject pdfObject = this.items.get(i);
            if (i > 0) {
                // Byte 32 is a space, written only between items, so two integers come out as [1
                // 2] with no trailing space.
                dataOutput.write(32);
            }
            pdfObject.write(dataOutput, pdfStringWriter);
        }
        dataOutput.writeBytes("]");
    }

    @Override
    public final Iterator<PdfObject> iterator() {
        return this.items.iterator();
    }
}
