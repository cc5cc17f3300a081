/*
 * Reads four bytes at the offset as an unsigned 32-bit value held in a Long, consuming four bytes.
 */
package com.tf.show.filter.binary.importer;

import com.tf.io.LittleEndianUtils;

/**
 * UInt 형태의 값을 읽습니다.
 */
final class UIntFieldReader extends FieldReader<BinaryField.UInt> {
    @Override
    protected final ReadResult<BinaryField.UInt> read(byte[] source, int offset) {
        Long longVal = LittleEndianUtils.readUInt32(source, offset);
        return new ReadResult<BinaryField.UInt>(BinaryField.UInt.of(longVal), 4);
    }
}
