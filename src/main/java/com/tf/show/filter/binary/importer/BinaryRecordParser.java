/*
 * Builds a tree of binary records from a byte stream. readRecord takes a header that has already
 * been read and creates a record object for it. For a container, it reads each child's eight-byte
 * header, checks the child fits in what remains, and recurses on the same stream. For an atom, it
 * reads the payload into a byte array, and for the animation atom classes it recognises,
 * readFields splits that array into a fixed sequence of typed fields. Because the stream is
 * consumed strictly in order, each call expects the stream to sit just past the header it is
 * given, and truncated or oversized lengths fail with ShowFilterException code 1006.
 */
package com.tf.show.filter.binary.importer;

import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.binary.importer.BinaryField.Bool;
import com.tf.show.filter.binary.importer.BinaryField.Byte;
import com.tf.show.filter.binary.importer.BinaryField.ByteArray;
import com.tf.show.filter.binary.importer.BinaryField.Color;
import com.tf.show.filter.binary.importer.BinaryField.FlagSet;
import com.tf.show.filter.binary.importer.BinaryField.Float;
import com.tf.show.filter.binary.importer.BinaryField.Point;
import com.tf.show.filter.binary.importer.BinaryField.SInt;
import com.tf.show.filter.binary.importer.BinaryField.Time;
import com.tf.show.filter.binary.importer.BinaryField.UInt;
import com.tf.show.filter.binary.importer.BinaryRecordUtilities.FieldType;
import com.tf.show.filter.binary.record.anim.BRAnimVariant;
import com.tf.show.filter.binary.record.anim.BRAnimateBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRAnimateColorBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRAnimateEffectBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRAnimateMotionBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRAnimateRotationBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRAnimateScaleBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRBuildAttributes;
import com.tf.show.filter.binary.record.anim.BRBuildParagraphAttributes;
import com.tf.show.filter.binary.record.anim.BRCommandBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRCommonBehaviorDataAttributes;
import com.tf.show.filter.binary.record.anim.BRCommonTimeNodeData;
import com.tf.show.filter.binary.record.anim.BRHashCodeAtom;
import com.tf.show.filter.binary.record.anim.BRIterateData;
import com.tf.show.filter.binary.record.anim.BRSequenceAttributes;
import com.tf.show.filter.binary.record.anim.BRSetBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRShapeTarget;
import com.tf.show.filter.binary.record.anim.BRSlideTarget;
import com.tf.show.filter.binary.record.anim.BRTimeAnimateValue;
import com.tf.show.filter.binary.record.anim.BRTimeConditionAttributes;
import com.tf.show.filter.binary.record.anim.BRTimingAttributes;

import java.io.IOException;
import java.io.InputStream;

import static com.tf.show.filter.binary.importer.BinaryRecordUtilities.FieldType.*;

/**
 * Holds no state: every method is static, readRecord is the only method callable outside the
 * class, and the two private helpers serve it.
 */
final class BinaryRecordParser {
    /**
     * Java cannot create an array of a generic type, so a raw ReadResult array is built and
     * returned as ReadResult<BinaryField>[]; the suppression covers that unchecked conversion.
     */
    @SuppressWarnings("unchecked")
    private static ReadResult<BinaryField>[] readFields(
            FieldType[] dataTypes, byte[] data) {
        // Results line up one-to-one with dataTypes, so callers read the value for the i-th layout
        // entry from index i.
        ReadResult[] curResult =
                new ReadResult[dataTypes.length];
        // Running byte offset into data; each field starts where the previous one ended, so the
        // layout order must match the payload's byte order exactly.
        int curIndex = 0;
        for (int i = 0; i < dataTypes.length; i++) {
            switch (dataTypes[i]) {
                case BYTE:
                    // readAt is given the field class and the start offset; the returned
                    // ReadResult carries both the decoded value and how many bytes it used.
                    curResult[i] =
                            FieldReader.readAt(BinaryField.Byte.class,
                                    data, curIndex);
                    break;
                case BOOL:
                    curResult[i] =
                            FieldReader.readAt(BinaryField.Bool.class,
                                    data, curIndex);
                    break;
                case SINT:
                    curResult[i] =
                            FieldReader.readAt(BinaryField.SInt.class,
                                    data, curIndex);
                    break;
                case UINT:
                    curResult[i] =
                            FieldReader.readAt(BinaryField.UInt.class,
                                    data, curIndex);
                    break;
                case LONG:
                    curResult[i] =
                            FieldReader.readAt(BinaryField.Long.class,
                                    data, curIndex);
                    break;
                case FLOAT:
                    curResult[i] =
                            FieldReader.readAt(BinaryField.Float.class,
                                    data, curIndex);
                    break;
                case STRING:
                    curResult[i] =
                            FieldReader.readAt(BinaryField.String.class,
                                    data, curIndex);
                    break;
                case TIME:
                    curResult[i] =
                            FieldReader.readAt(BinaryField.Time.class,
                                    data, curIndex);
                    break;
                case POINT:
                    curResult[i] =
                            FieldReader.readAt(BinaryField.Point.class,
                                    data, curIndex);
                    break;
                case COLOR:
                    curResult[i] =
                            FieldReader.readAt(BinaryField.Color.class,
                                    data, curIndex);
                    break;
                case BYTEARRAY:
                    curResult[i] =
                            FieldReader.readAt(BinaryField.ByteArray.class,
                                    data, curIndex);
                    break;
                case FLAGSET:
                    curResult[i] =
                            FieldReader.readAt(FlagSet.class,
                                    data, curIndex);
                    break;
                default:
                    break;
            }
            // Advances by the length the reader reported, not by a fixed size; for a {SINT, FLOAT}
            // layout the FLOAT is read at whatever offset the SINT's length left.
            curIndex += curResult[i].length;
        }
        // The array is returned in layout order; callers cast each element to the field class
        // matching its FieldType.
        return curResult;
    }


    /**
     * Reads the body of the record described by header from ins and returns the populated record;
     * for containers this recursively reads every descendant, so on return the stream is past the
     * whole subtree.
     */
    static BinaryRecord readRecord(InputStream ins, BinaryRecordHeader header)
            throws ShowFilterException, IOException {
        // fromId maps the numeric type to a known record type, or yields null, which sends the
        // record to the generic container/atom choice below.
        BinaryRecordType dataType =
                BinaryRecordType.fromId(header.type);
        BinaryRecord ret = null;
        if (dataType != null) {
            // create may hand back a container or an atom subclass; the instanceof test that
            // follows decides which reading path applies, not the type id itself.
            ret = BinaryRecordType.create(dataType, header);
        } else {
            // an unknown record whose version nibble is 0xf is treated as a container
            boolean isContainer = ((header.version & 0xf) == 0xf);
            // An unknown id with version nibble 0xf becomes a container, so its children are still
            // parsed. Any other unknown id becomes an atom whose bytes are read and kept unparsed.
            ret = isContainer ? new BinaryContainer(header) : new BinaryAtom(header);
        }
        if (ret instanceof BinaryContainer) {
            BinaryContainer curContainer = (BinaryContainer) ret;
            // The container length covers all children, each counted as its 8-byte header plus its
            // body.
            long totalLength = curContainer.header.length;
            int curPosition = 0;
            // curPosition counts bytes of this container consumed so far. The bound check below
            // keeps it from passing totalLength, so the loop ends exactly when the children fill
            // the container.
            while (curPosition < totalLength) {
                // child header: version/instance word, type word, little-endian length
                int ver_and_type = readUnsignedShort(ins);
                int realType = readUnsignedShort(ins);
                int b1 = ins.read();
                int b2 = ins.read();
                int b3 = ins.read();
                int b4 = ins.read();
                // read returns -1 at end of stream, and OR-ing a -1 into the others makes the
                // result negative, so a header cut short by any of the four bytes fails here.
                if ((b1 | b2 | b3 | b4) < 0) {
                    throw new ShowFilterException(1006);
                }
                // Assembled little-endian: b1 is the lowest byte. For example, bytes 0x08 0x00
                // 0x00 0x00 give 8.
                int lengthInInt = ((b4 << 24) + (b3 << 16) + (b2 << 8) + (b1 << 0));
                // A length with the top bit set comes out negative as an int; this reads it as an
                // unsigned 32-bit value in a long, so the bound check below sees a large
                // positive value rather than a negative one that would slip past it.
                long realLength = lengthInInt & 0xFFFFFFFFL;
                // The child must fit in what is left after its own 8-byte header. With totalLength
                // 40 and curPosition 0, a length up to 32 passes. When fewer than 8 bytes remain,
                // the right side is negative and any length fails.
                if (realLength > totalLength - curPosition - 8L) {
                    throw new ShowFilterException(1006);
                }
                // The first word is split into its low 4 bits and its upper 12 bits. For example,
                // 0x001F gives 0xF and 0x1; the 0xffff mask leaves the already 16-bit type word
                // unchanged.
                BinaryRecordHeader newHeader =
                        new BinaryRecordHeader(ver_and_type & 0xf, (ver_and_type & 0xfff0) >> 4,
                                realType & 0xffff, realLength);
                // The recursive call reads the child's body from the same stream, leaving the
                // stream at the next sibling's header when it returns.
                BinaryRecord newChild = readRecord(ins, newHeader);
                int numOfChild = curContainer.children.size();
                if (newChild == null) {
                    throw new IllegalArgumentException("new child is null");
                } else {
                    // Inserting at index size() appends, so children keep the order in which they
                    // appear in the stream.
                    curContainer.children.add(numOfChild, newChild);
                }
                // the 8 bytes of the child's header count toward the container length
                curPosition +=
                        newChild.header.length + 8L;
            }
        } else {
            // Every record that is not a container takes this path and is cast to BinaryAtom.
            BinaryAtom curAtom = (BinaryAtom) ret;
            long realLength = curAtom.header.length;
            // A zero-length atom has no payload to read. A length above Integer.MAX_VALUE cannot
            // size a Java array, so no payload is read for it either.
            if (realLength > 0 && realLength <= Integer.MAX_VALUE) {
                // A declared length larger than the stream reports as available fails with 1006
                // before a buffer of that size is allocated.
                if (ins.available() < realLength) {
                    throw new ShowFilterException(1006);
                }
                byte[] realData = new byte[(int) realLength];
                // The payload is read even when no branch below matches, so the stream still moves
                // past this atom to the next record.
                ins.read(realData);
                // Only the first matching class in this chain is parsed. Each layout lists field
                // types in payload order, and the casts below must match the FieldType at the same
                // index, so changing a layout means changing its casts too.
                if (curAtom instanceof BRShapeTarget) {
                    BRShapeTarget curShapeTarget = (BRShapeTarget) curAtom;
                    FieldType[] dataTypes = {
                            FieldType.SINT, FieldType.SINT, FieldType.UINT,
                            FieldType.SINT, FieldType.SINT};
                    ReadResult<BinaryField>[] curResult =
                            readFields(dataTypes, realData);
                    // Index 2 is read as UINT, so shapeID is cast to UInt while the other four are
                    // SInt.
                    curShapeTarget.type = (SInt) curResult[0].value;
                    curShapeTarget.refType = (SInt) curResult[1].value;
                    curShapeTarget.shapeID = (UInt) curResult[2].value;
                    curShapeTarget.data0 = (SInt) curResult[3].value;
                    curShapeTarget.data1 = (SInt) curResult[4].value;
                } else if (curAtom instanceof BRHashCodeAtom) {
                    BRHashCodeAtom accessedAtom =
                            (BRHashCodeAtom) curAtom;
                    // A single SINT at the start of the payload; any bytes after it are left
                    // unread in realData.
                    FieldType[] dataTypes = {FieldType.SINT};
                    ReadResult<BinaryField>[] curResult =
                            readFields(dataTypes, realData);
                    accessedAtom.value = (SInt) curResult[0].value;
                } else if (curAtom instanceof BRSlideTarget) {
                    BRSlideTarget accessedTarget =
                            (BRSlideTarget) curAtom;
                    FieldType[] dataTypes = {SINT};
                    ReadResult<BinaryField>[] curResult =
                            readFields(dataTypes, realData);
                    accessedTarget.slideRef = (SInt) curResult[0].value;
                } else if (curAtom instanceof BRBuildAttributes) {
                    BRBuildAttributes accessedAttr =
                            (BRBuildAttributes) curAtom;
                    // Four SINT fields assigned in order: leading value, group, target and
                    // trailing value.
                    FieldType[] dataTypes = {FieldType.SINT, SINT, SINT, SINT};
                    ReadResult<BinaryField>[] curResult =
                            readFields(dataTypes, realData);
                    accessedAttr.leadingValue = (SInt) curResult[0].value;
                    accessedAttr.groupID = (SInt) curResult[1].value;
                    accessedAttr.tgtID = (SInt) curResult[2].value;
                    accessedAttr.trailingValue = (SInt) curResult[3].value;
                } else if (curAtom instanceof BRBuildParagraphAttributes) {
                    BRBuildParagraphAttributes accessedAttr =
                            (BRBuildParagraphAttributes) curAtom;
                    // Four BYTE fields sit between the UINT and the trailing SINT, and each offset
                    // follows from the lengths readFields reports.
                    FieldType[] dataTypes =
                            {SINT, UINT, BYTE, BYTE, BYTE, BYTE, SINT};
                    ReadResult<BinaryField>[] curResult =
                            readFields(dataTypes, realData);
                    accessedAttr.buildType = (SInt) curResult[0].value;
                    accessedAttr.buildLevel = (UInt) curResult[1].value;
                    accessedAttr.buildFlag = (Byte) curResult[2].value;
                    accessedAttr.reverse = (Byte) curResult[3].value;
                    accessedAttr.animateBackground = (Byte) curResult[4].value;
                    accessedAttr.extraFlag = (Byte) curResult[5].value;
                    accessedAttr.extraValue = (SInt) curResult[6].value;
                } else if (curAtom instanceof BRCommonTimeNodeData) {
                    BRCommonTimeNodeData accessedTimeNode =
                            (BRCommonTimeNodeData) curAtom;
                    // The TIME field at index 6 is the only non-SINT here, so duration is cast to
                    // Time and the last SINT maps to propertiesSet.
                    FieldType[] dataTypes =
                            {SINT, SINT, SINT, SINT, SINT, SINT, TIME, SINT};
                    ReadResult<BinaryField>[] curResult =
                            readFields(dataTypes, realData);
                    accessedTimeNode.masterID = (SInt) curResult[0].value;
                    accessedTimeNode.restartType = (SInt) curResult[1].value;
                    accessedTimeNode.nodeType = (SInt) curResult[2].value;
                    accessedTimeNode.fillType = (SInt) curResult[3].value;
                    accessedTimeNode.syncBehavior = (SInt) curResult[4].value;
                    accessedTimeNode.fSyncMaster = (SInt) curResult[5].value;
                    accessedTimeNode.duration = (Time) curResult[6].value;
                    accessedTimeNode.propertiesSet = (SInt) curResult[7].value;
                } else if (curAtom instanceof BRTimeConditionAttributes) {
                    BRTimeConditionAttributes accessedTimeCondition =
                            (BRTimeConditionAttributes) curAtom;
                    // The delay comes last as a TIME after three SINT fields, so results 0 to 2
                    // are SInt and result 3 is Time.
                    FieldType[] dataTypes = {SINT, SINT, SINT, TIME};
                    ReadResult<BinaryField>[] curResult =
                            readFields(dataTypes, realData);
                    accessedTimeCondition.type = (SInt) curResult[0].value;
                    accessedTimeCondition.event = (SInt) curResult[1].value;
                    accessedTimeCondition.triggerNode = (SInt) curResult[2].value;
                    accessedTimeCondition.delay = (Time) curResult[3].value;
                } else if (curAtom instanceof BRTimingAttributes) {
                    BRTimingAttributes accessedTimingAttr =
                            (BRTimingAttributes) curAtom;
                    // A SINT name followed by a FLOAT value; the FLOAT begins at the offset given
                    // by the SINT's read length.
                    FieldType[] dataTypes = {SINT, FLOAT};
                    ReadResult<BinaryField>[] curResult =
                            readFields(dataTypes, realData);
                    accessedTimingAttr.name = (SInt) curResult[0].value;
                    accessedTimingAttr.value = (Float) curResult[1].value;
                } else if (curAtom instanceof BRCommonBehaviorDataAttributes) {
                    BRCommonBehaviorDataAttributes accessedAttr =
                            (BRCommonBehaviorDataAttributes) curAtom;
                    FieldType[] dataTypes = {SINT, SINT, SINT, SINT};
                    ReadResult<BinaryField>[] curResult =
                            readFields(dataTypes, realData);
                    accessedAttr.data0 = (SInt) curResult[0].value;
                    accessedAttr.data1 = (SInt) curResult[1].value;
                    accessedAttr.data2 = (SInt) curResult[2].value;
                    accessedAttr.data3 = (SInt) curResult[3].value;
                } else if (curAtom instanceof BRAnimateBehaviorAttributes) {
                    BRAnimateBehaviorAttributes accessedAttr =
                            (BRAnimateBehaviorAttributes) curAtom;
                    FieldType[] dataTypes = {SINT, SINT, SINT};
                    ReadResult<BinaryField>[] curResult =
                            readFields(dataTypes, realData);
                    accessedAttr.calculationMode = (SInt) curResult[0].value;
                    accessedAttr.behaviorMode = (SInt) curResult[1].value;
                    accessedAttr.valueType = (SInt) curResult[2].value;
                } else if (curAtom instanceof BRAnimateColorBehaviorAttributes) {
                    BRAnimateColorBehaviorAttributes accessedAttr =
                            (BRAnimateColorBehaviorAttributes) curAtom;
                    // The FLAGSET comes first, and three COLOR fields follow in by, from, to
                    // order.
                    FieldType[] dataTypes =
                            {FLAGSET, COLOR, COLOR, COLOR};
                    ReadResult<BinaryField>[] curResult =
                            readFields(dataTypes, realData);
                    accessedAttr.flags = (FlagSet) curResult[0].value;
                    accessedAttr.by = (Color) curResult[1].value;
                    accessedAttr.from = (Color) curResult[2].value;
                    accessedAttr.to = (Color) curResult[3].value;
                } else if (curAtom instanceof BRAnimateEffectBehaviorAttributes) {
                    BRAnimateEffectBehaviorAttributes accessedAttr =
                            (BRAnimateEffectBehaviorAttributes) curAtom;
                    FieldType[] dataTypes = {SINT, SINT};
                    ReadResult<BinaryField>[] curResult =
                            readFields(dataTypes, realData);
                    accessedAttr.effectValue = (SInt) curResult[0].value;
                    accessedAttr.transition = (SInt) curResult[1].value;
                } else if (curAtom instanceof BRAnimateMotionBehaviorAttributes) {
                    BRAnimateMotionBehaviorAttributes accessedAttr =
                            (BRAnimateMotionBehaviorAttributes) curAtom;
                    // Eight SINT fields: the first seven go to data0 to data6 and the last to
                    // origin.
                    FieldType[] dataTypes =
                            {SINT, SINT, SINT, SINT, SINT, SINT, SINT, SINT};
                    ReadResult<BinaryField>[] curResult =
                            readFields(dataTypes, realData);
                    accessedAttr.data0 = (SInt) curResult[0].value;
                    accessedAttr.data1 = (SInt) curResult[1].value;
                    accessedAttr.data2 = (SInt) curResult[2].value;
                    accessedAttr.data3 = (SInt) curResult[3].value;
                    accessedAttr.data4 = (SInt) curResult[4].value;
                    accessedAttr.data5 = (SInt) curResult[5].value;
                    accessedAttr.data6 = (SInt) curResult[6].value;
                    accessedAttr.origin = (SInt) curResult[7].value;
                } else if (curAtom instanceof BRAnimateScaleBehaviorAttributes) {
                    BRAnimateScaleBehaviorAttributes accessedAttr =
                            (BRAnimateScaleBehaviorAttributes) curAtom;
                    // Same flags/by/from/to pattern as the color atom, but with POINT values and a
                    // trailing SINT option.
                    FieldType[] dataTypes =
                            {FLAGSET, POINT, POINT, POINT, SINT};
                    ReadResult<BinaryField>[] curResult =
                            readFields(dataTypes, realData);
                    accessedAttr.flags = (FlagSet) curResult[0].value;
                    accessedAttr.by = (Point) curResult[1].value;
                    accessedAttr.from = (Point) curResult[2].value;
                    accessedAttr.to = (Point) curResult[3].value;
                    accessedAttr.scaleOption = (SInt) curResult[4].value;
                } else if (curAtom instanceof BRAnimateRotationBehaviorAttributes) {
                    BRAnimateRotationBehaviorAttributes accessedAttr =
                            (BRAnimateRotationBehaviorAttributes) curAtom;
                    // Same flags/by/from/to pattern with FLOAT values, followed by a SINT rotation
                    // option.
                    FieldType[] dataTypes = {FLAGSET, FLOAT, FLOAT, FLOAT, SINT};
                    ReadResult<BinaryField>[] curResult =
                            readFields(dataTypes, realData);
                    accessedAttr.flags = (FlagSet) curResult[0].value;
                    accessedAttr.by = (Float) curResult[1].value;
                    accessedAttr.from = (Float) curResult[2].value;
                    accessedAttr.to = (Float) curResult[3].value;
                    accessedAttr.rotationOption = (SInt) curResult[4].value;
                } else if (curAtom instanceof BRSetBehaviorAttributes) {
                    BRSetBehaviorAttributes accessedAttr =
                            (BRSetBehaviorAttributes) curAtom;
                    FieldType[] dataTypes = {SINT, SINT};
                    ReadResult<BinaryField>[] curResult =
                            readFields(dataTypes, realData);
                    accessedAttr.data0 = (SInt) curResult[0].value;
                    accessedAttr.data1 = (SInt) curResult[1].value;
                } else if (curAtom instanceof BRCommandBehaviorAttributes) {
                    BRCommandBehaviorAttributes accessedAttr =
                            (BRCommandBehaviorAttributes) curAtom;
                    // A FLAGSET followed by a UINT, cast to FlagSet and UInt in that order.
                    FieldType[] dataTypes = {FLAGSET, UINT};
                    ReadResult<BinaryField>[] curResult =
                            readFields(dataTypes, realData);
                    accessedAttr.propertiesUsed = (FlagSet) curResult[0].value;
                    accessedAttr.commandType = (UInt) curResult[1].value;
                } else if (curAtom instanceof BRIterateData) {
                    BRIterateData accessedAttr =
                            (BRIterateData) curAtom;
                    // The FLOAT interval leads here, unlike the layouts above that start with a
                    // SINT or FLAGSET.
                    FieldType[] dataTypes = {FLOAT, SINT, SINT, SINT, SINT};
                    ReadResult<BinaryField>[] curResult =
                            readFields(dataTypes, realData);

                    accessedAttr.interval = (Float) curResult[0].value;
                    accessedAttr.type = (SInt) curResult[1].value;
                    accessedAttr.data0 = (SInt) curResult[2].value;
                    accessedAttr.data1 = (SInt) curResult[3].value;
                    accessedAttr.data2 = (SInt) curResult[4].value;
                } else if (curAtom instanceof BRSequenceAttributes) {
                    BRSequenceAttributes accessedAttr =
                            (BRSequenceAttributes) curAtom;
                    // A BOOL starts the layout, so concurrent is cast to Bool before the four SInt
                    // fields.
                    FieldType[] dataTypes = {BOOL, SINT, SINT, SINT, SINT};
                    ReadResult<BinaryField>[] curResult =
                            readFields(dataTypes, realData);
                    accessedAttr.concurrent = (Bool) curResult[0].value;
                    accessedAttr.nextAction = (SInt) curResult[1].value;
                    accessedAttr.data0 = (SInt) curResult[2].value;
                    accessedAttr.data1 = (SInt) curResult[3].value;
                    accessedAttr.data2 = (SInt) curResult[4].value;
                } else if (curAtom instanceof BRAnimVariant) {
                    BRAnimVariant accessedAttr =
                            (BRAnimVariant) curAtom;
                    // A one-byte type followed by a BYTEARRAY. How many bytes the array takes is
                    // decided by its reader, through the length it reports.
                    FieldType[] dataTypes = {BYTE, BYTEARRAY};
                    ReadResult<BinaryField>[] curResult =
                            readFields(dataTypes, realData);
                    accessedAttr.type = (Byte) curResult[0].value;
                    accessedAttr.value = (ByteArray) curResult[1].value;
                } else if (curAtom instanceof BRTimeAnimateValue) {
                    BRTimeAnimateValue accessedAttr =
                            (BRTimeAnimateValue) curAtom;
                    // A single UINT holding the time value; no other payload bytes are assigned.
                    FieldType[] dataTypes = {UINT};
                    ReadResult<BinaryField>[] curResult =
                            readFields(dataTypes, realData);
                    accessedAttr.time = (UInt) curResult[0].value;
                }
            }
        }
        // The result is never null on return: either create supplied the record or one of the two
        // generic kinds was built above.
        return ret;
    }

    /**
     * Reads two bytes as a little-endian unsigned 16-bit value from 0 to 65535. For example, bytes
     * 0x34 then 0x12 give 0x1234, which is 4660.
     */
    private static int readUnsignedShort(InputStream in)
            throws ShowFilterException, IOException {
        int ch1 = in.read();
        int ch2 = in.read();
        // Either read returning -1 at end of stream makes the OR negative, so a partial word fails
        // with 1006 instead of producing a wrong value.
        if ((ch1 | ch2) < 0)
            throw new ShowFilterException(1006);
        return ((ch2 << 8) + (ch1 << 0));
    }
}
