package com.tf.show.filter.binary.importer;

import java.io.UnsupportedEncodingException;

/**
 * String 형태의 값을 읽습니다.
 */
final class StringFieldReader extends FieldReader<BinaryField.String> {

    @Override
    protected final ReadResult<BinaryField.String> read(byte[] source, int offset) {
        String str;
        int length = source.length - offset;

        // The loop stops at the first aligned 00 00 pair, so length ends there.
        for (int i = offset; i < source.length - 1; i += 2) {
            // Each pair is checked at offset plus an even step, matching UTF-16 code units.
            if (source[i] == '\000' && source[i + 1] == '\000') {
                length = i - offset;
                break;
            }
        }

        try {
            str = new String(source, offset, length, "UTF-16LE");
        }
        catch (UnsupportedEncodingException e) {
            // In any unexpected situation use the platform default charset
            str = new String(source, offset, length);
        }
        
        // The consumed length excludes the terminating 00 00 pair.
        int copyLen = Math.min(length, source.length - offset);
        return new ReadResult<BinaryField.String>(BinaryField.String.of(str), copyLen);
    }
}
