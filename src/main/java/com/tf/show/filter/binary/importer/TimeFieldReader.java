/*
 * Reads a four-byte time value, consuming four bytes.
 */
package com.tf.show.filter.binary.importer;

import com.tf.io.LittleEndianUtils;

/**
 * 시간 형태의 값을 읽습니다.
 * 시간을 표현하는 1개의 숫자로 표현됩니다.
 */
final class TimeFieldReader extends FieldReader<BinaryField.Time> {
    @Override
    protected final ReadResult<BinaryField.Time> read(byte[] source, int offset) {
        long val = LittleEndianUtils.readLittleEndian(source, offset, 4);
        // Four 0xFF bytes give -1; other words are reread unsigned, so 0xFFFFFFFE yields
        // 4294967294 rather than -2.
        if ((int) val == -1) {
            val = -1L;
        } else {
            val = LittleEndianUtils.readUInt32(source, offset);
        }
        return new ReadResult<BinaryField.Time>(BinaryField.Time.of(val), 4);
    }
}
