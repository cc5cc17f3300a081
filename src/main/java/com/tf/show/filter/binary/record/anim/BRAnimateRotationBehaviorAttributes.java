/*
 * Atom record type whose rotation values sit in public BinaryField slots; nothing in this class
 * assigns them, so each stays null until set from outside.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryAtom;
import com.tf.show.filter.binary.importer.BinaryField;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * The attributes of a rotation animation (record 61752).
 */
public class BRAnimateRotationBehaviorAttributes extends BinaryAtom {

    public BinaryField.FlagSet flags;
    public BinaryField.Float by;
    public BinaryField.Float from;
    public BinaryField.Float to;
    /**
     * rotationOption is a signed integer, while by, from and to above are Float fields.
     */
    public BinaryField.SInt rotationOption;

    public BRAnimateRotationBehaviorAttributes(BinaryRecordHeader header) {
        super(header);
    }
}
