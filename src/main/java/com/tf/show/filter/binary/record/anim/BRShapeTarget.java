/*
 * Atom record type whose target values sit in public BinaryField slots; nothing in this class
 * assigns them, so each stays null until set from outside.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryAtom;
import com.tf.show.filter.binary.importer.BinaryField;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * A shape target: target type, reference type, shape id and range (record 11003).
 */
public class BRShapeTarget extends BinaryAtom {

    public BinaryField.SInt type;
    public BinaryField.SInt refType;
    /**
     * shapeID is the one unsigned field; type, refType, data0 and data1 are signed.
     */
    public BinaryField.UInt shapeID;
    public BinaryField.SInt data0;
    public BinaryField.SInt data1;

    public BRShapeTarget(BinaryRecordHeader header) {
        super(header);
    }
}
