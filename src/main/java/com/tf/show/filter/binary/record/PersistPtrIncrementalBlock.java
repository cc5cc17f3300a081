/*
 * Declares no fields of its own, so the pointers stay in the inherited raw data; the no-argument
 * form stamps type 6002 into the header.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * Persist pointers of one edit; the raw bytes are kept in data. (record type 6002)
 */
public class PersistPtrIncrementalBlock extends MAtom {

    public PersistPtrIncrementalBlock() {
        super(new MHeader(0, 0, 6002, 0));
    }

    public PersistPtrIncrementalBlock(MHeader header) {
        super(header);
    }
}
