/*
 * Copies the bytes from the offset to the end into a new array, consuming them all.
 */
package com.tf.show.filter.binary.importer;

/**
 * Byte 를 담은 배열 형태의 값을 읽습니다.
 */
final class ByteArrayFieldReader extends FieldReader<BinaryField.ByteArray> {
    @Override
    protected final ReadResult<BinaryField.ByteArray> read(byte[] source, int offset) {
        // An offset equal to the source length gives an empty copy and zero length.
        int length = source.length - offset;
        byte[] copy = new byte[length];
        System.arraycopy(source, offset, copy, 0, copy.length);
        return new ReadResult<BinaryField.ByteArray>(BinaryField.ByteArray.of(copy), length);
    }
}
