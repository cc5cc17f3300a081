package com.tf.show.filter.binary.importer;

/**
 * 2개의 Float 숫자로 이루어진, 점에 대한 값을 읽습니다.
 */
final class PointFieldReader extends FieldReader<BinaryField.Point> {

    @Override
    protected final ReadResult<BinaryField.Point> read(byte[] source, int start) {
        FloatFieldReader reader = (FloatFieldReader) FieldReader.getReader(BinaryField.Float.class); // Float 타입의 불러오기를 수행할 수 있는 리더를 가져온다.

        // The x and y values are read back to back, 4 bytes each with the shared Float reader, for
        // 8 bytes in total.
        ReadResult<? extends BinaryField> result = reader.read(source, start);
        Float val1 = ((BinaryField.Float)result.value).getValue(); // x 좌표 값을 읽어서 저장한다.
        int offset = result.length;
        result = reader.read(source, start + result.length);
        Float val2 = ((BinaryField.Float)result.value).getValue(); // y 좌표를 읽어서 저장한다.
        offset += result.length;
        
        return new ReadResult<BinaryField.Point>(BinaryField.Point.of(new Float[] {val1, val2}), offset);
    }
}
