/*
 * Holds the shape count and current shape ID of a drawing as two public longs.
 */
package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * OfficeArtFDG: the number of shapes of a drawing and the last shape ID it uses.
 */
public class MsofbtDg extends MAtom {

    /** the number of shapes of the drawing */
    public long csp;

    /** the last shape ID of the drawing */
    public long spidCur;

    public MsofbtDg(MHeader header) {
        super(header);
    }

    @Override
    public Object clone() {
        // Clones the header and copies both counters, so the copy can change without affecting
        // this record.
        MsofbtDg copy = new MsofbtDg((MHeader) getHeader().clone());
        copy.csp = csp;
        copy.spidCur = spidCur;
        return copy;
    }
}
