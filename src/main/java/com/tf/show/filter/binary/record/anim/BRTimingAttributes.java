/*
 * Atom record type pairing a signed integer name with a Float value as public BinaryField slots;
 * nothing in this class assigns them.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryAtom;
import com.tf.show.filter.binary.importer.BinaryField;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * A named timing attribute and its value (record 61737).
 */
public class BRTimingAttributes extends BinaryAtom {

    public BinaryField.SInt name;
    public BinaryField.Float value;

    public BRTimingAttributes(BinaryRecordHeader header) {
        super(header);
    }
}
