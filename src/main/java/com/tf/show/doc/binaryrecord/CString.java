/*
 * Holds a record's unicode text in a public field; the default constructor builds a 4026 header
 * with zeros for the other header arguments.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * A unicode string record. (record type 4026)
 */
public class CString extends MAtom {

    public String text;

    public CString() {
        super(new MHeader(0, 0, 4026, 0));
    }

    public CString(MHeader header) {
        super(header);
    }
}
