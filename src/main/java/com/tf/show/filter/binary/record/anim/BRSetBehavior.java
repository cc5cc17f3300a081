/*
 * Container record type with no fields of its own; its constructor passes the header to
 * BinaryContainer.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryContainer;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * A set behavior (record 61745).
 */
public class BRSetBehavior extends BinaryContainer {

    public BRSetBehavior(BinaryRecordHeader header) {
        super(header);
    }
}
