/*
 * Stores a guide's type and position as ints, both 0 until set; the no-argument form builds a type
 * 1019 header.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * A drawing guide. (record type 1019)
 */
public class GuideAtom extends MAtom {

    public int type;
    public int position;

    public GuideAtom() {
        super(new MHeader(0, 0, 1019, 0));
    }

    public GuideAtom(MHeader header) {
        super(header);
    }
}
