/*
 * Container record type with no fields of its own; its constructor passes the header to
 * BinaryContainer.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryContainer;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * A sub time node (record 61765).
 */
public class BRSubTimeNode extends BinaryContainer {

    public BRSubTimeNode(BinaryRecordHeader header) {
        super(header);
    }
}
