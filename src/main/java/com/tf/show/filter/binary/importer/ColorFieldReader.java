package com.tf.show.filter.binary.importer;

/**
 * 각기 다른 타입으로 처리 될 수 있는, 컬러 형태의 값을 읽습니다.
 */
final class ColorFieldReader extends FieldReader<BinaryField.Color> {

    @Override
    protected final ReadResult<BinaryField.Color> read(byte[] source, int start) {
        // The colour reader reuses the shared SInt reader, so each part takes 4 bytes.
        SIntFieldReader reader = (SIntFieldReader) FieldReader.getReader(BinaryField.SInt.class);
        int from = start;
        
        // 4계 단계를 반복한다.
        // 1 단계 - 읽은 바이트 데이터를 SInt 값으로 변환한다.
        ReadResult<? extends BinaryField> result = reader.read(source, start);
        Integer val1 = ((BinaryField.SInt)result.value).getValue(); // 변환한 값을 얻어낸다.
        start += result.length; // 다음 바이트 데이터를 읽을 위치로 옮긴다.
        // 2단계
        result = reader.read(source, start);
        Integer val2 = ((BinaryField.SInt)result.value).getValue();
        start += result.length; // 다음 바이트 데이터를 읽을 위치로 옮긴다.
        // 3단계
        result = reader.read(source, start);
        Integer val3 = ((BinaryField.SInt)result.value).getValue();
        start += result.length; // 다음 바이트 데이터를 읽을 위치로 옮긴다.
        // 4단계
        result = reader.read(source, start);
        Integer val4 = ((BinaryField.SInt)result.value).getValue();
        start += result.length; // 다음 바이트 데이터를 읽을 위치로 옮긴다.
        
        // The consumed length is the distance moved from the start. With 4-byte SInts it totals
        // 16.
        int offset = start - from; // 각단계별 바이트 데이터 블록을 읽은 양을 모두 합친다.
        
        // The four values form the layout that appendColorScheme expects: the model in [0], then
        // up to three components.
        return new ReadResult<BinaryField.Color>(BinaryField.Color.of(new Integer[] {val1, val2, val3, val4}), offset);

    }
}
