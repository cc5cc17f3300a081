/*
 * Atom record type with four unnamed signed integer slots, data0 to data3; nothing in this class
 * assigns them, so each stays null until set from outside.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryAtom;
import com.tf.show.filter.binary.importer.BinaryField;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * The attributes of a behavior (record 61747).
 */
public class BRCommonBehaviorDataAttributes extends BinaryAtom {

    public BinaryField.SInt data0;
    public BinaryField.SInt data1;
    public BinaryField.SInt data2;
    public BinaryField.SInt data3;

    public BRCommonBehaviorDataAttributes(BinaryRecordHeader header) {
        super(header);
    }
}
