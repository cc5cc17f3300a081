package com.tf.thinkdroid.pdf.annotation;

import java.io.DataOutput;
import java.io.IOException;

final public class IntegerObject extends PdfObject {

    long value4;

    /**
     * For values built in code with no source object, such as a recomputed /Length.
     */
    IntegerObject(long value) {
        super(null);
        value4 = value;
    }

    IntegerObject(Object obj) {
        super(obj);
        // Any source other than Integer or Long leaves the value at 0.
        if (obj instanceof Integer)
            value4 = ((Integer)obj).longValue();
        else if (obj instanceof Long)
            value4 = ((Long)obj).longValue();
    }

    @Override
    final public void write(DataOutput os, PdfStringWriter enc) throws IOException {
        os.writeBytes(Long.toString(value4));
    }

    @Override
    final public String toString() {
        return Long.toString(value4);
    }
}
