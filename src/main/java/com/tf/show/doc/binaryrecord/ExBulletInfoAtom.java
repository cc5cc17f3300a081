/*
 * Has no fields of its own; the default constructor builds a 4012 header for a new record, and the
 * other wraps a header it is given.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * Extended paragraph (bullet) properties; the raw bytes are kept in data. (record type 4012)
 */
public class ExBulletInfoAtom extends MAtom {

    public ExBulletInfoAtom() {
        super(new MHeader(0, 0, 4012, 0));
    }

    public ExBulletInfoAtom(MHeader header) {
        super(header);
    }
}
