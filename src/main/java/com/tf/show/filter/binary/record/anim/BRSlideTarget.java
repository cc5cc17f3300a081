/*
 * Atom record type with one signed integer slot, slideRef; nothing in this class assigns it, so it
 * stays null until set from outside.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryAtom;
import com.tf.show.filter.binary.importer.BinaryField;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * The slide as target (record 11009).
 */
public class BRSlideTarget extends BinaryAtom {

    public BinaryField.SInt slideRef;

    public BRSlideTarget(BinaryRecordHeader header) {
        super(header);
    }
}
