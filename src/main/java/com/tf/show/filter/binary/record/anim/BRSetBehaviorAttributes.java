/*
 * Atom record type with two unnamed signed integer slots, data0 and data1; nothing in this class
 * assigns them, so both stay null until set.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryAtom;
import com.tf.show.filter.binary.importer.BinaryField;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * The attributes of a set behavior (record 61754).
 */
public class BRSetBehaviorAttributes extends BinaryAtom {

    public BinaryField.SInt data0;
    public BinaryField.SInt data1;

    public BRSetBehaviorAttributes(BinaryRecordHeader header) {
        super(header);
    }
}
