/*
 * Reads an eight-byte little-endian value at the offset as a long field and reports eight bytes
 * consumed.
 */
package com.tf.show.filter.binary.importer;

import com.tf.io.LittleEndianUtils;

/**
 * Long 형태의 값을 읽습니다.
 */
final class LongFieldReader extends FieldReader<BinaryField.Long> {
    @Override
    protected final ReadResult<BinaryField.Long> read(byte[] source, int offset) {
        long val = LittleEndianUtils.readLittleEndian(source, offset, 8);
        return new ReadResult<BinaryField.Long>(BinaryField.Long.of(val), 8);
    }
}
