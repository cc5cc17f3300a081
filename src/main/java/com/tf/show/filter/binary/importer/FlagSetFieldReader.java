/*
 * Reads four bytes at the offset as a flag word and reports four bytes consumed.
 */
package com.tf.show.filter.binary.importer;

import com.tf.io.LittleEndianUtils;

/**
 * 플래그 행태의 값을 읽습니다.
 */
final class FlagSetFieldReader extends FieldReader<BinaryField.FlagSet> {
    @Override
    protected final ReadResult<BinaryField.FlagSet> read(byte[] source, int offset) {
        long val = LittleEndianUtils.readLittleEndian(source, offset, 4);
        int len = 4;
        
        // The int cast keeps the low 32 bits for bit tests.
        Integer intVal = Integer.valueOf((int)val);
        return new ReadResult<BinaryField.FlagSet>(BinaryField.FlagSet.of(intVal), len);
    }
}
