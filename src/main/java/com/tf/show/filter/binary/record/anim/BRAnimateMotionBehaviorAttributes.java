/*
 * Holds eight BinaryField.SInt wrappers, data0 through data6 and origin. All are null until
 * assigned, so code must set or check them before reading values. The class has only the header
 * constructor.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryAtom;
import com.tf.show.filter.binary.importer.BinaryField;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * The attributes of a motion animation (record 61751).
 */
public class BRAnimateMotionBehaviorAttributes extends BinaryAtom {

    public BinaryField.SInt data0;
    public BinaryField.SInt data1;
    public BinaryField.SInt data2;
    public BinaryField.SInt data3;
    public BinaryField.SInt data4;
    public BinaryField.SInt data5;
    public BinaryField.SInt data6;
    public BinaryField.SInt origin;

    public BRAnimateMotionBehaviorAttributes(BinaryRecordHeader header) {
        super(header);
    }
}
