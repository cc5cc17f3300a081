/*
 * Declares no fields of its own, so the styles are carried only through the inherited raw data;
 * new instances get a type 4003 header.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * Master text styles; the raw bytes are kept in data. (record type 4003)
 */
public class TxMasterStyleAtom extends MAtom {

    public TxMasterStyleAtom() {
        super(new MHeader(0, 0, 4003, 0));
    }

    public TxMasterStyleAtom(MHeader header) {
        super(header);
    }
}
