/*
 * Holds a binary record as a type, a flags value and a byte payload, and compares records by
 * content. The two factories wrap the shared static tables with the same type and flags. equals
 * then matches type, flags and every payload byte, so records from the two factories differ only
 * in their bytes.
 */
package com.tf.spreadsheet.doc;

public final class BinaryRecord {
    @SuppressWarnings("unused")
    short type;
    @SuppressWarnings("unused")
    short flags;
    byte data[];
    private static short REC_TYPE = 20;
    private static short REC_FLAGS = 8449;
    /**
     * This table is never used by createDefault: it is the drop-down of a pivot table page field
     * (pivotPageButton).
     */
    private static byte REC1[] = {
            12, 0, 20, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 100, 0, 1, 0, 10, 0, 0, 0,
            16, 0, 1, 0, 19, 0, -18, 31, 0, 0,
            0, 0, 4, 0, 1, 3, 0, 0, 2, 0,
            14, 0, 106, 0, 0, 0, 0, 0
      };
    /**
     * Same 48-byte length as REC1, differing from it in four bytes.
     */
    private static byte DEFAULT_REC[] = {
            12, 0, 20, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 100, 0, 1, 0, 10, 0, 0, 0,
            16, 0, 1, 0, 19, 0, -18, 31, 0, 0,
            0, 0, 0, 0, 1, 1, 0, 0, 2, 0,
            8, 0, 0, 0, 0, 0, 0, 0
      };

    public static BinaryRecord createDefault() {
        // The record keeps DEFAULT_REC itself rather than a copy, so all default records share one
        // array that callers must not modify.
        return new BinaryRecord(REC_TYPE, REC_FLAGS, DEFAULT_REC);
    }

    /** The client data of a pivot table's page field drop-down button, which loaders find by equality. */
    public static BinaryRecord pivotPageButton() {
        return new BinaryRecord(REC_TYPE, REC_FLAGS, REC1);
    }

    public BinaryRecord(short recType, short recFlags, byte data[]) {
        type = 30;
        flags = 24593;
        type = recType;
        flags = recFlags;
        this.data = data;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null)
            return false;
        BinaryRecord binRecord = (BinaryRecord) o;
        if (type != binRecord.type || flags != binRecord.flags)
            return false;
        // Lengths are checked first so the loop below never indexes past the shorter array.
        if (data.length != binRecord.data.length)
            return false;
        for (int i = 0; i < data.length; i++)
            if (data[i] != binRecord.data[i])
                return false;
      
        return true;
    }

}
