/*
 * Keeps the three view settings as ints rather than booleans, all 0 on construction; the
 * no-argument form builds a type 1022 header.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * Guide and snap settings of the slide view. (record type 1022)
 */
public class SlideViewInfoAtom extends MAtom {

    public int showGuides;
    public int snapToGrid;
    public int snapToShape;

    public SlideViewInfoAtom() {
        super(new MHeader(0, 0, 1022, 0));
    }

    public SlideViewInfoAtom(MHeader header) {
        super(header);
    }
}
