/*
 * Container record type with no fields of its own; its constructor hands the record header
 * unchanged to BinaryContainer.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryContainer;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * A scale animation (record 61744).
 */
public class BRAnimateScaleBehavior extends BinaryContainer {

    public BRAnimateScaleBehavior(BinaryRecordHeader header) {
        super(header);
    }
}
