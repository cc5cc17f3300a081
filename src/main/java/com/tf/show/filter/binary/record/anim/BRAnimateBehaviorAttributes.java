/*
 * Holds calculationMode, behaviorMode and valueType as BinaryField.SInt wrappers. Each is null
 * until assigned, so code must set them before reading them, and instances come only from a
 * supplied header.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryAtom;
import com.tf.show.filter.binary.importer.BinaryField;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * The attributes of an animate behavior (record 61748).
 */
public class BRAnimateBehaviorAttributes extends BinaryAtom {

    public BinaryField.SInt calculationMode;
    public BinaryField.SInt behaviorMode;
    public BinaryField.SInt valueType;

    public BRAnimateBehaviorAttributes(BinaryRecordHeader header) {
        super(header);
    }
}
