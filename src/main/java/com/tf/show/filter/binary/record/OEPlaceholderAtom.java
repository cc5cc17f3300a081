/*
 * Keeps placementID as a long and three other values as ints. All fields default to 0, and a new
 * instance without a header gets record type 3011.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * Placeholder id and size of a shape. (record type 3011)
 */
public class OEPlaceholderAtom extends MAtom {

    public long placementID;
    public int placeholderID;
    public int size;
    public int unknown;

    public OEPlaceholderAtom() {
        super(new MHeader(0, 0, 3011, 0));
    }

    public OEPlaceholderAtom(MHeader header) {
        super(header);
    }
}
