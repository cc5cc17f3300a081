/*
 * Keeps the text type in the int TxType, which is 0 until set; the no-argument constructor builds
 * a header with record type 3999.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The text type (title, body, notes ...) of the text that follows. (record type 3999)
 */
public class TextHeaderAtom extends MAtom {

    public int TxType;

    public TextHeaderAtom() {
        super(new MHeader(0, 0, 3999, 0));
    }

    public TextHeaderAtom(MHeader header) {
        super(header);
    }
}
