/*
 * An immutable value: the four fields are final and set only by the constructor, so one header can
 * be shared by several records.
 */
package com.tf.show.filter.binary.importer;

/**
 * The header of a binary (ppt) record: version (low 4 bits of the first word), instance (its high
 * 12 bits), record type and body length in bytes.
 */
public final class BinaryRecordHeader {

    public final int version;
    public final int instance;
    public final int type;
    /**
     * Kept as a long, so a body length above Integer.MAX_VALUE still fits.
     */
    public final long length;

    public BinaryRecordHeader(int version, int instance, int type, long length) {
        this.version = version;
        this.instance = instance;
        this.type = type;
        this.length = length;
    }

    /** A header of the type and length, version 0 and instance 0. */
    public static BinaryRecordHeader create(int type, long length) {
        return new BinaryRecordHeader(0, 0, type, length);
    }

    @Override
    public String toString() {
        // Prints the type first, then version, instance and length; for example, create(t, 8)
        // shows version=0, instance=0, length=8.
        return "BinaryRecordHeader[type=" + type + ", version=" + version + ", instance=" + instance
                + ", length=" + length + "]";
    }
}
