/*
 * A container with no state of its own; its child records live in the inherited BinaryContainer,
 * and it is built only from a header.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryContainer;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * An effect (filter) animation (record 61741).
 */
public class BRAnimateEffectBehavior extends BinaryContainer {

    public BRAnimateEffectBehavior(BinaryRecordHeader header) {
        super(header);
    }
}
