/*
 * Declares no fields of its own, so a record of type 4013 carries its content only through the
 * inherited header and raw data.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * Extended master text styles; the raw bytes are kept in data. (record type 4013)
 */
public class ExMasterStyleAtom extends MAtom {

    public ExMasterStyleAtom() {
        super(new MHeader(0, 0, 4013, 0));
    }

    public ExMasterStyleAtom(MHeader header) {
        super(header);
    }
}
