/*
 * Container record type with no fields of its own; its constructor passes the record header
 * straight to BinaryContainer.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryContainer;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * The names of the animated attributes (record 61758).
 */
public class BRBehaviorAttributeNameList extends BinaryContainer {

    public BRBehaviorAttributeNameList(BinaryRecordHeader header) {
        super(header);
    }
}
