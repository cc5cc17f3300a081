/*
 * A holder that cannot be instantiated, since its only constructor is private; it exposes only the
 * nested FieldType enum.
 */
package com.tf.show.filter.binary.importer;

/**
 * Helpers of the binary record reader.
 */
public final class BinaryRecordUtilities {

    private BinaryRecordUtilities() {
    }

    /** The kinds of fields a record body is made of, each read by its FieldReader. */
    public enum FieldType {
        BYTE, BOOL, SINT, UINT, LONG, FLOAT, STRING, TIME, POINT, COLOR, BYTEARRAY, FLAGSET
    }
}
