/*
 * Locates one persisted record in the main binary of its PersistDirectory and opens a stream over
 * exactly those bytes. The entry reads directory.mainBinary only when a stream is opened, so that
 * binary must still be available at that point.
 */
package com.tf.show.filter.binary.importer;

import com.seltatec.io.PartialRoBinary;

import java.io.IOException;
import java.io.InputStream;

/**
 * Where a record of the persist directory lies in the main stream: its record type, persist id
 * (reference), offset of its header and size including the header.
 */
public final class RecordEntry {

    final PersistDirectory directory;

    public final int type;
    public final int persistId;
    public final int offset;
    public final long size;

    /** The persist reference; the same as persistId. */
    public final int ref;

    public RecordEntry(PersistDirectory directory, int type, int persistId, int offset, long size) {
        this.directory = directory;
        this.type = type;
        this.persistId = persistId;
        this.ref = persistId;
        this.offset = offset;
        this.size = size;
    }

    /** A stream over the bytes of the record in the main binary. */
    public final InputStream openStream() throws IOException {
        // The window starts at the header; for example, offset 100 and size 40 give bytes 100 to
        // 139, header and body together.
        return new PartialRoBinary(directory.mainBinary, offset, (int) size).openStream();
    }

    @Override
    public String toString() {
        return "RecordEntry[type=" + type + ", persistId=" + persistId + ", offset=" + offset + ", size=" + size + "]";
    }
}
