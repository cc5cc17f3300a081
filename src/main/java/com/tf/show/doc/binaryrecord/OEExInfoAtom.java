/*
 * Holds the slide id and text index as public ints; the default constructor builds a 4015 header,
 * and the other wraps a header it is given.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The slide and text index a shape links to. (record type 4015)
 */
public class OEExInfoAtom extends MAtom {

    public int slideId;
    public int textIndex;

    public OEExInfoAtom() {
        super(new MHeader(0, 0, 4015, 0));
    }

    public OEExInfoAtom(MHeader header) {
        super(header);
    }
}
