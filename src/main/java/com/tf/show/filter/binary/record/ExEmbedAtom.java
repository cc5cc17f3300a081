/*
 * Each flag is kept as a separate int rather than a boolean, and all start at 0; the no-argument
 * constructor builds a type 4045 header.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * Embedded OLE object flags. (record type 4045)
 */
public class ExEmbedAtom extends MAtom {

    public int followColorScheme;
    public int cantLockServerB;
    public int noSizeToServerB;
    public int isTable;
    public int unknown;

    public ExEmbedAtom() {
        super(new MHeader(0, 0, 4045, 0));
    }

    public ExEmbedAtom(MHeader header) {
        super(header);
    }
}
