/*
 * Declares no fields of its own, so a record of type 4002 is carried only through the inherited
 * header and data.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * Base text properties; the raw bytes are kept in data. (record type 4002)
 */
public class BaseTextPropAtom extends MAtom {

    public BaseTextPropAtom() {
        super(new MHeader(0, 0, 4002, 0));
    }

    public BaseTextPropAtom(MHeader header) {
        super(header);
    }
}
