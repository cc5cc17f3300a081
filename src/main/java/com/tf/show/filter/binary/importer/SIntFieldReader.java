/*
 * Reads four bytes at the offset as a signed int field, consuming four bytes; ColorFieldReader
 * chains four such reads.
 */
package com.tf.show.filter.binary.importer;

import com.tf.io.LittleEndianUtils;

/**
 * SInt 형태의 값을 읽습니다.
 */
final class SIntFieldReader extends FieldReader<BinaryField.SInt> {
    @Override
    protected final ReadResult<BinaryField.SInt> read(byte[] source, int offset) {
        long val = LittleEndianUtils.readLittleEndian(source, offset, 4);
        return new ReadResult<BinaryField.SInt>(BinaryField.SInt.of((int) val), 4);
    }
}
