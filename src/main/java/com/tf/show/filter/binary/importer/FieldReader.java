package com.tf.show.filter.binary.importer;

import java.util.HashMap;
import java.util.Map;

/**
 * 기존 필드를 읽어들일 수 있는 객체
 */
abstract class FieldReader<T extends BinaryField> {
    //바이너리 필드에서 읽어들일 수 있는 타입리스트
    private static final Map<Class<? extends BinaryField>, FieldReader> readers;

    // 필드 리더들을 생성해주는 정적 생성 구문이다.
    static {
        // There is one shared, stateless reader per field class, so a reader must not keep state
        // between reads.
        readers = new HashMap<Class<? extends BinaryField>, FieldReader>();
        readers.put(BinaryField.Bool.class, new BoolFieldReader());
        readers.put(BinaryField.Byte.class, new ByteFieldReader());
        readers.put(BinaryField.SInt.class, new SIntFieldReader());
        readers.put(BinaryField.UInt.class, new UIntFieldReader());
        readers.put(BinaryField.Long.class, new LongFieldReader());
        readers.put(BinaryField.Float.class, new FloatFieldReader());
        readers.put(BinaryField.String.class, new StringFieldReader());
        readers.put(BinaryField.Time.class, new TimeFieldReader());
        readers.put(BinaryField.Point.class, new PointFieldReader());
        readers.put(BinaryField.Color.class, new ColorFieldReader());
        readers.put(BinaryField.ByteArray.class, new ByteArrayFieldReader());
        readers.put(BinaryField.FlagSet.class, new FlagSetFieldReader());
    }

    /**
     * 바이너리 필드를 읽는다.
     * 값을 읽어서 객체로 생성 될 필드의 클래스, 바이트 데이터 블록, 읽기 시작 할 오프셋의 값을 인자로 갖는다.
     * @param clazz 읽을 필드의 클래스
     * @param source 바이트 데이터 블록
     * @param offset 읽기 시작 할 오프셋
     * @return 읽은 결과
     */
    static ReadResult<? extends BinaryField> readAt(Class<? extends BinaryField> clazz,
            byte[] source, int offset) {
        // A class with no registered reader gets null from getReader, and the call here then
        // throws NullPointerException.
        return getReader(clazz).read(source, offset);
    }

    /**
     * 바이너리 필드를 읽을 수 있는 필드 리더를 가져온다.
     * 값을 읽어서 객체로 생성 될 필드의 클래스를 인자로 갖는다.
     * @param clazz 읽을 필드의 클래스
     * @return 해당 클래스의 필드 리더
     */
    static FieldReader getReader(Class<? extends BinaryField> clazz) {
        // This returns null for any class that is not registered in the static block.
        return readers.get(clazz);
    }

    /**
     * 바이트 데이터 블록을 읽는 읽기를 수행한다.
     * @param source 바이트 데이터 블록
     * @param offset 읽기 시작 할 오프셋
     * @return 읽은 결과
     */
    protected abstract ReadResult<? extends BinaryField> read(byte[] source, int offset);
}
