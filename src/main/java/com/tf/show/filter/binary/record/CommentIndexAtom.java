/*
 * Holds the record's two values as public ints; both stay 0 until the code that reads or builds
 * the record sets them.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * Comment author colour index and comment index seed. (record type 12005)
 */
public class CommentIndexAtom extends MAtom {

    public int colorIndex;
    public int commentIndexSeed;

    public CommentIndexAtom() {
        super(new MHeader(0, 0, 12005, 0));
    }

    public CommentIndexAtom(MHeader header) {
        super(header);
    }
}
