/*
 * The record's characters are 8-bit, yet textBytes is a char array; it is null until assigned, and
 * new instances get type 4008.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * Text kept in 8-bit characters. (record type 4008)
 */
public class TextBytesAtom extends MAtom {

    public char[] textBytes;

    public TextBytesAtom() {
        super(new MHeader(0, 0, 4008, 0));
    }

    public TextBytesAtom(MHeader header) {
        super(header);
    }
}
