/*
 * Holds the slide's persist reference, flags and reserved value in longs and its text count and
 * slide id in ints; all are 0 until set.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The persist reference and id of a slide. (record type 1011)
 */
public class SlidePersistAtom extends MAtom {

    public long psrReference;
    public long flags;
    public int numberTexts;
    public int slideId;
    public long reserved;

    public SlidePersistAtom() {
        super(new MHeader(0, 0, 1011, 0));
    }

    public SlidePersistAtom(MHeader header) {
        super(header);
    }
}
