/*
 * Atom record type holding a time node's common values as public BinaryField slots; nothing in
 * this class assigns them, so each stays null until set from outside.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryAtom;
import com.tf.show.filter.binary.importer.BinaryField;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * The common data of a time node (record 61735).
 */
public class BRCommonTimeNodeData extends BinaryAtom {

    public BinaryField.SInt masterID;
    public BinaryField.SInt restartType;
    public BinaryField.SInt nodeType;
    public BinaryField.SInt fillType;
    public BinaryField.SInt syncBehavior;
    public BinaryField.SInt fSyncMaster;
    /**
     * duration is the only Time field here; every other slot in this record is a signed integer.
     */
    public BinaryField.Time duration;
    public BinaryField.SInt propertiesSet;

    public BRCommonTimeNodeData(BinaryRecordHeader header) {
        super(header);
    }
}
