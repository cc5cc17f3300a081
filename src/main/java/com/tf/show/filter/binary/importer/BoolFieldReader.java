/*
 * Reads a boolean field as four bytes at the offset; any nonzero value becomes true, and the
 * result reports four bytes consumed.
 */
package com.tf.show.filter.binary.importer;

import com.tf.io.LittleEndianUtils;

/**
 * Boolean 형태의 값을 읽습니다.
 */
final class BoolFieldReader extends FieldReader<BinaryField.Bool> {
    @Override
    protected final ReadResult<BinaryField.Bool> read(byte[] source, int offset) {
        long val = LittleEndianUtils.readLittleEndian(source, offset, 4);
        Boolean b = ((int) val != 0);
        return new ReadResult<BinaryField.Bool>(BinaryField.Bool.of(b), 4);
    }
}
