/*
 * Atom record type holding four signed integer BinaryField slots, in the order declared; nothing
 * in this class assigns them, so each stays null until set from outside.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryAtom;
import com.tf.show.filter.binary.importer.BinaryField;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * The common attributes of a build (record 11011).
 */
public class BRBuildAttributes extends BinaryAtom {

    public BinaryField.SInt leadingValue;
    public BinaryField.SInt groupID;
    public BinaryField.SInt tgtID;
    public BinaryField.SInt trailingValue;

    public BRBuildAttributes(BinaryRecordHeader header) {
        super(header);
    }
}
