/*
 * Every record keeps its header in a final field, and getLength passes the header's length
 * straight through, so the two never differ.
 */
package com.tf.show.filter.binary.importer;

/**
 * A record of the binary (ppt) animation data, read by BinaryRecordParser: a container of records
 * (BinaryContainer) or an atom of fields (BinaryAtom).
 */
public abstract class BinaryRecord {

    public final BinaryRecordHeader header;

    protected BinaryRecord(BinaryRecordHeader header) {
        this.header = header;
    }

    /** The body length in bytes. */
    public final long getLength() {
        return header.length;
    }
}
