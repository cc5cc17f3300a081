/*
 * Holds the index of the referenced external object; the no-argument constructor builds a 3009
 * header for a new record.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * Reference to an external object. (record type 3009)
 */
public class ExObjRefAtom extends MAtom {

    public int index;

    public ExObjRefAtom() {
        super(new MHeader(0, 0, 3009, 0));
    }

    public ExObjRefAtom(MHeader header) {
        super(header);
    }
}
