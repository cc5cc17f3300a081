/*
 * One int, index, points into the slide's list of texts. It is 0 until set, and the no-argument
 * form builds a type 3998 header.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * Index of the text of a shape in the slide list with text. (record type 3998)
 */
public class OutlineTextRefAtom extends MAtom {

    public int index;

    public OutlineTextRefAtom() {
        super(new MHeader(0, 0, 3998, 0));
    }

    public OutlineTextRefAtom(MHeader header) {
        super(header);
    }
}
