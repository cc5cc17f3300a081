/*
 * Holds a flag set and three colours, by, from and to, as BinaryField wrappers. All are null until
 * assigned, and the class has only the header constructor.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryAtom;
import com.tf.show.filter.binary.importer.BinaryField;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * The attributes of a colour animation (record 61749).
 */
public class BRAnimateColorBehaviorAttributes extends BinaryAtom {

    public BinaryField.FlagSet flags;
    public BinaryField.Color by;
    public BinaryField.Color from;
    public BinaryField.Color to;

    public BRAnimateColorBehaviorAttributes(BinaryRecordHeader header) {
        super(header);
    }
}
