package com.tf.show.filter.binary.importer;

/**
 * 기존 필드를 읽은 값들을 담아놓는 컨테이너 객체
 * @param <F> 읽어들일 수 있는 형태
 */
public final class ReadResult<F extends BinaryField> {
    // 읽어들일 수 있는 형태
    F value;
    // 읽은 만큼의 바이너리의 길이
    int length;
    
    /**
     * length is the number of source bytes consumed, which callers add to their offset to find the
     * next field.
     */
    ReadResult(F binaryField, int length) {
        this.value = binaryField;
        this.length = length;
    }
}
