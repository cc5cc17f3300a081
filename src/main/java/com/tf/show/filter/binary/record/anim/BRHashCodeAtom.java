/*
 * Atom record type with one signed integer slot, value; nothing in this class assigns it, so it
 * stays null until set from outside.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryAtom;
import com.tf.show.filter.binary.importer.BinaryField;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * A hash code (record 11008).
 */
public class BRHashCodeAtom extends BinaryAtom {

    public BinaryField.SInt value;

    public BRHashCodeAtom(BinaryRecordHeader header) {
        super(header);
    }
}
