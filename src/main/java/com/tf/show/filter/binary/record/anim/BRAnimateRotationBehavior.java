/*
 * Container record type with no fields of its own; its constructor hands the record header
 * unchanged to BinaryContainer.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryContainer;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * A rotation animation (record 61743).
 */
public class BRAnimateRotationBehavior extends BinaryContainer {

    public BRAnimateRotationBehavior(BinaryRecordHeader header) {
        super(header);
    }
}
