/*
 * Atom record type whose scale values sit in public BinaryField slots; nothing in this class
 * assigns them, so each stays null until set from outside.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryAtom;
import com.tf.show.filter.binary.importer.BinaryField;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * The attributes of a scale animation (record 61753).
 */
public class BRAnimateScaleBehaviorAttributes extends BinaryAtom {

    public BinaryField.FlagSet flags;
    /**
     * by, from and to are Point fields here, where the rotation attributes use Float fields for
     * the same three names.
     */
    public BinaryField.Point by;
    public BinaryField.Point from;
    public BinaryField.Point to;
    public BinaryField.SInt scaleOption;

    public BRAnimateScaleBehaviorAttributes(BinaryRecordHeader header) {
        super(header);
    }
}
