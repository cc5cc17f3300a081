package com.tf.show.filter.binary.importer;

import com.tf.io.LittleEndianUtils;

/**
 * Float 형태의 값을 읽습니다.
 */
final class FloatFieldReader extends FieldReader<BinaryField.Float> {
    @Override
    protected final ReadResult<BinaryField.Float> read(byte[] source, int offset) {
        long val = LittleEndianUtils.readLittleEndian(source, offset, 4);
        // The cast to int keeps the raw IEEE 754 bit pattern for intBitsToFloat.
        int i = (int) val;
        float f = Float.intBitsToFloat(i); // 정수 비트 값을 Float 으로 변환한다.        
		
        return new ReadResult<BinaryField.Float>(BinaryField.Float.of(f), 4);
    }
}
