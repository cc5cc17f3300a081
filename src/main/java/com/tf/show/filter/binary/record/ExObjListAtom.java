/*
 * Keeps one int, ObjectID, for the seed; a new instance without a header gets one with type 1034
 * and zeros elsewhere.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The seed of external object ids. (record type 1034)
 */
public class ExObjListAtom extends MAtom {

    public int ObjectID;

    public ExObjListAtom() {
        super(new MHeader(0, 0, 1034, 0));
    }

    public ExObjListAtom(MHeader header) {
        super(header);
    }
}
