package com.tf.spreadsheet.doc.format.parser;

import com.tf.common.i18n.CodePageMapper;
import com.tf.common.i18n.CharMapper;

import java.io.UnsupportedEncodingException;

/**
 * Extends BinaryBuffer with string I/O in one fixed encoding, a little-endian double read and
 * flag-bit tests.
 */
public final class BinaryRecordStream extends BinaryBuffer {

    public BinaryRecordStream() {
    }

    public BinaryRecordStream(final int capacity) {
        super(capacity);
    }

    // PUBLIC METHODS //////////////////////////////////////////////////////////
    // *** BEGIN WRITING METHODS ***//
    /**
     * Appends a 1-byte-length string to the end of this buffer.
     */
    public final void writeString(final String value) {
        // Encoding for strings written here; readString uses the same name, so a written string
        // reads back the same.
        String charsetName = getEncodingName();
        byte[] data;
        try {
            // If the charset is not supported, the platform default is used, and the bytes written
            // may then differ between machines.
            data = value.getBytes(charsetName);
        } catch (final UnsupportedEncodingException e) {
            data = value.getBytes();
        }
        // The length is one byte and counts bytes, not characters; a string whose data would
        // exceed 255 bytes is shortened by whole characters so the prefix matches the data.
        if (data.length > 255) {
            writeString(value.substring(0, value.length() * 255 / data.length));
            return;
        }
        // Reserves room for the length byte plus the data.
        ensureCapacity(data.length + 2);
        writeByte((byte)data.length); // write a length
        writeBytes(data); // write a string
    }

    private static String getEncodingName() {
        // If no charset name is mapped for 1200, the default charset from CharMapper is used.
        String charsetName = CodePageMapper.getCharsetName(1200);
        
        
        if (charsetName == null) {
            charsetName = CharMapper.getDefaultCharsetName();
        }
        return charsetName;
    }


    // *** END WRITING METHODS ***//

    // *** BEGIN READING METHODS ***//

    /**
     * Returns a 64-bits data which is read from this buffer.
     */
    public final double readDouble() {
        // little endian
        final long bits = (data[position + 0] & 0xFFL)
                | (data[position + 1] & 0xFFL) << 8
                | (data[position + 2] & 0xFFL) << 16
                | data[position + 3] << 24;
        // Bytes 4 to 7 are the upper word; only the low 32 bits of bits are kept below, while
        // bits2 is shifted into place whole.
        final long bits2 = (data[position + 4] & 0xFFL)
                | (data[position + 5] & 0xFFL) << 8
                | (data[position + 6] & 0xFFL) << 16
                | data[position + 7] << 24;

        // The mask keeps only the low 32 bits of the first word, because data[position + 3] <<
        // 24 sign-extends once the top byte has its high bit set.
        final long value = (bits & 0x00000000FFFFFFFFL)
                | (bits2 << 32);
        position += 8;
        return Double.longBitsToDouble(value);
    }

    /**
     * Returns a string decoded from the given number of bytes of this buffer.
     */
    public final String readString(final int bytes) {
        // The position advances before decoding, so the start offset is position minus bytes.
        position += bytes;
        final String charsetName = getEncodingName();
        String result;
        try {
            result = new String(data, position - bytes, bytes, charsetName);
        } catch (final UnsupportedEncodingException e) {
            result = new String(data, position - bytes, bytes);
        }
        return result;
    }

    // *** END READING METHODS ***//

    // FLAG OPERATIONS /////////////////////////////////////////////////////////

    public static final boolean isFlag1Set(final byte flags) {
        // The three tests each check one bit (1, 2, 4) of the same flag byte, whatever the other
        // bits hold.
        return (1 == (flags & 1));
    }

    public static final boolean isFlag2Set(final byte flags) {
        return (2 == (flags & 2));
    }

    public static final boolean isFlag4Set(final byte flags) {
        return (4 == (flags & 4));
    }

}
