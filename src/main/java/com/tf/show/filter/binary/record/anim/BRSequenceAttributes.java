/*
 * Atom record type whose sequence values sit in public BinaryField slots; nothing in this class
 * assigns them, so each stays null until set.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryAtom;
import com.tf.show.filter.binary.importer.BinaryField;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * The attributes of a sequence (record 61761).
 */
public class BRSequenceAttributes extends BinaryAtom {

    /**
     * concurrent is a Bool, the rest are signed integers.
     */
    public BinaryField.Bool concurrent;
    public BinaryField.SInt nextAction;
    public BinaryField.SInt data0;
    public BinaryField.SInt data1;
    public BinaryField.SInt data2;

    public BRSequenceAttributes(BinaryRecordHeader header) {
        super(header);
    }
}
