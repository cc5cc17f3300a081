/*
 * Container record type with no fields of its own; its constructor passes the header to
 * BinaryContainer.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryContainer;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * A command behavior (record 61746).
 */
public class BRCommandBehavior extends BinaryContainer {

    public BRCommandBehavior(BinaryRecordHeader header) {
        super(header);
    }
}
