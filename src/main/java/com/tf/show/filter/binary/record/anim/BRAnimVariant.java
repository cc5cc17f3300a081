/*
 * Pairs a one-byte type with a byte-array value, both BinaryField wrappers that stay null until
 * assigned; only the header constructor exists.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryAtom;
import com.tf.show.filter.binary.importer.BinaryField;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * An animation value: its type and its bytes (record 61762).
 */
public class BRAnimVariant extends BinaryAtom {

    public BinaryField.Byte type;
    public BinaryField.ByteArray value;

    public BRAnimVariant(BinaryRecordHeader header) {
        super(header);
    }
}
