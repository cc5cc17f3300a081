/*
 * Atom record type whose condition values sit in public BinaryField slots; nothing in this class
 * assigns them, so each stays null until set.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryAtom;
import com.tf.show.filter.binary.importer.BinaryField;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * The attributes of a time condition (record 61736).
 */
public class BRTimeConditionAttributes extends BinaryAtom {

    public BinaryField.SInt type;
    public BinaryField.SInt event;
    public BinaryField.SInt triggerNode;
    /**
     * delay is the only Time field; type, event and triggerNode are signed integers.
     */
    public BinaryField.Time delay;

    public BRTimeConditionAttributes(BinaryRecordHeader header) {
        super(header);
    }
}
