/*
 * Adds nothing to BinaryRecord; the subtype alone marks a record as an atom rather than a
 * container.
 */
package com.tf.show.filter.binary.importer;

/**
 * A record that holds fields rather than other records; the known kinds keep their fields typed
 * (see BinaryRecordParser).
 */
public class BinaryAtom extends BinaryRecord {

    public BinaryAtom(BinaryRecordHeader header) {
        super(header);
    }
}
