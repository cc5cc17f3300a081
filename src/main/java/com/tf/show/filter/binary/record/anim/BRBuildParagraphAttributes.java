/*
 * Atom record type whose paragraph build values sit in public BinaryField slots of mixed widths;
 * nothing in this class assigns them, so each stays null until set from outside.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryAtom;
import com.tf.show.filter.binary.importer.BinaryField;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * The attributes of a paragraph build (record 11017).
 */
public class BRBuildParagraphAttributes extends BinaryAtom {

    public BinaryField.SInt buildType;
    /**
     * buildLevel is the one unsigned field here, and the four Byte fields after it each hold a
     * single byte.
     */
    public BinaryField.UInt buildLevel;
    public BinaryField.Byte buildFlag;
    public BinaryField.Byte reverse;
    public BinaryField.Byte animateBackground;
    public BinaryField.Byte extraFlag;
    public BinaryField.SInt extraValue;

    public BRBuildParagraphAttributes(BinaryRecordHeader header) {
        super(header);
    }
}
