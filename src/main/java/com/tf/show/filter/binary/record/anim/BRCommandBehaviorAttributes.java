/*
 * Atom record type with a flag set and an unsigned command type as public BinaryField slots;
 * nothing in this class assigns them, so both stay null until set.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryAtom;
import com.tf.show.filter.binary.importer.BinaryField;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * The attributes of a command behavior (record 61755).
 */
public class BRCommandBehaviorAttributes extends BinaryAtom {

    public BinaryField.FlagSet propertiesUsed;
    public BinaryField.UInt commandType;

    public BRCommandBehaviorAttributes(BinaryRecordHeader header) {
        super(header);
    }
}
