/*
 * Holds the characters in textChars, a char array that is null until assigned; new instances get a
 * type 4000 header.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * Text kept in 16-bit characters. (record type 4000)
 */
public class TextCharsAtom extends MAtom {

    public char[] textChars;

    public TextCharsAtom() {
        super(new MHeader(0, 0, 4000, 0));
    }

    public TextCharsAtom(MHeader header) {
        super(header);
    }
}
