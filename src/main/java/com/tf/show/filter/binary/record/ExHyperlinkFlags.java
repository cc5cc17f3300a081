/*
 * The flag word is held in a long, which leaves room above the int range; it stays 0 until set.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * Flags of an external hyperlink. (record type 4120)
 */
public class ExHyperlinkFlags extends MAtom {

    public long flags;

    public ExHyperlinkFlags() {
        super(new MHeader(0, 0, 4120, 0));
    }

    public ExHyperlinkFlags(MHeader header) {
        super(header);
    }
}
