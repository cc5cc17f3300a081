/*
 * Stores the text range as two ints, begin and end, both 0 until set; the no-argument constructor
 * stamps record type 4063.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The text range of an interactive (hyperlink) action. (record type 4063)
 */
public class TxInteractiveInfoAtom extends MAtom {

    public int begin;
    public int end;

    public TxInteractiveInfoAtom() {
        super(new MHeader(0, 0, 4063, 0));
    }

    public TxInteractiveInfoAtom(MHeader header) {
        super(header);
    }
}
