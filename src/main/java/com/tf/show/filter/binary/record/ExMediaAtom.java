/*
 * Stores the media id in a long and two further values in ints; all are 0 on construction, and the
 * no-argument form stamps type 4100.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * External media object id and flags. (record type 4100)
 */
public class ExMediaAtom extends MAtom {

    public long exObjId;
    public int flags;
    public int unknown;

    public ExMediaAtom() {
        super(new MHeader(0, 0, 4100, 0));
    }

    public ExMediaAtom(MHeader header) {
        super(header);
    }
}
