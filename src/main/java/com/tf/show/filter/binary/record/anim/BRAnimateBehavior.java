/*
 * Adds nothing to BinaryContainer, so the behavior's child records are held only through the
 * inherited container.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryContainer;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * An animate behavior (record 61739).
 */
public class BRAnimateBehavior extends BinaryContainer {

    public BRAnimateBehavior(BinaryRecordHeader header) {
        super(header);
    }
}
