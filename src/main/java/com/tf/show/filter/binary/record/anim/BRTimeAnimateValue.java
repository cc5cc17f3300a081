/*
 * Atom record type with one unsigned integer slot, time; nothing in this class assigns it, so it
 * stays null until it is set from outside.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryAtom;
import com.tf.show.filter.binary.importer.BinaryField;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * The time of a point of an animation (record 61763).
 */
public class BRTimeAnimateValue extends BinaryAtom {

    public BinaryField.UInt time;

    public BRTimeAnimateValue(BinaryRecordHeader header) {
        super(header);
    }
}
