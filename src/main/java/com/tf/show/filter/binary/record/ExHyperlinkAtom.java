/*
 * One public int, ObjectID, holds the id; the no-argument constructor puts record type 4051 into a
 * new header.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The id of an external hyperlink. (record type 4051)
 */
public class ExHyperlinkAtom extends MAtom {

    public int ObjectID;

    public ExHyperlinkAtom() {
        super(new MHeader(0, 0, 4051, 0));
    }

    public ExHyperlinkAtom(MHeader header) {
        super(header);
    }
}
