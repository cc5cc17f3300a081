/*
 * A container with no state of its own; its child records live in the inherited BinaryContainer,
 * and it is built only from a header.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryContainer;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * A motion path animation (record 61742).
 */
public class BRAnimateMotionBehavior extends BinaryContainer {

    public BRAnimateMotionBehavior(BinaryRecordHeader header) {
        super(header);
    }
}
