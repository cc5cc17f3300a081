/*
 * Container record type with no fields of its own; its constructor hands the record header
 * unchanged to BinaryContainer.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryContainer;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * The target of a behavior or condition (record 61756).
 */
public class BRTimeTargetElement extends BinaryContainer {

    public BRTimeTargetElement(BinaryRecordHeader header) {
        super(header);
    }
}
