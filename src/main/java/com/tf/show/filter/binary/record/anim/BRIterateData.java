/*
 * Atom record type whose iteration values sit in public BinaryField slots; nothing in this class
 * assigns them, so each stays null until set.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryAtom;
import com.tf.show.filter.binary.importer.BinaryField;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * How an effect iterates over text (record 61760).
 */
public class BRIterateData extends BinaryAtom {

    /**
     * interval is a Float, unlike the signed integer type and data slots after it.
     */
    public BinaryField.Float interval;
    public BinaryField.SInt type;
    public BinaryField.SInt data0;
    public BinaryField.SInt data1;
    public BinaryField.SInt data2;

    public BRIterateData(BinaryRecordHeader header) {
        super(header);
    }
}
