/*
 * Container record type with no fields of its own; its constructor hands the record header
 * unchanged to BinaryContainer.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryContainer;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * The points of an animation (record 61759).
 */
public class BRTimeAnimateValueList extends BinaryContainer {

    public BRTimeAnimateValueList(BinaryRecordHeader header) {
        super(header);
    }
}
