/*
 * Holds effectValue and transition as BinaryField.SInt wrappers, each null until assigned;
 * instances come only from a supplied header.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryAtom;
import com.tf.show.filter.binary.importer.BinaryField;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * The attributes of an effect animation (record 61750).
 */
public class BRAnimateEffectBehaviorAttributes extends BinaryAtom {

    public BinaryField.SInt effectValue;
    public BinaryField.SInt transition;

    public BRAnimateEffectBehaviorAttributes(BinaryRecordHeader header) {
        super(header);
    }
}
