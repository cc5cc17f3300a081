/*
 * Reads the single byte at the offset as a signed byte field and reports one byte consumed.
 */
package com.tf.show.filter.binary.importer;

/**
 * Byte 형태의 값을 읽습니다.
 */
final class ByteFieldReader extends FieldReader<BinaryField.Byte> {
    @Override
    protected final ReadResult<BinaryField.Byte> read(byte[] source, int offset) {
        return new ReadResult<BinaryField.Byte>(BinaryField.Byte.of(source[offset]), 1);
    }
}
