/*
 * Container record type with no fields of its own; its constructor passes the header to
 * BinaryContainer.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryContainer;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * The build list of a slide (record 11010).
 */
public class BRBuildList extends BinaryContainer {

    public BRBuildList(BinaryRecordHeader header) {
        super(header);
    }
}
