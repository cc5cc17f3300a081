/*
 * Container record type with no fields of its own; its constructor hands the record header
 * unchanged to BinaryContainer.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryContainer;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * A condition that starts or ends a time node (record 61733).
 */
public class BRTimeCondition extends BinaryContainer {

    public BRTimeCondition(BinaryRecordHeader header) {
        super(header);
    }
}
