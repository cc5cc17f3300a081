/*
 * Base class for one parser per record type. Each parser is built around the reader it shares and
 * reads that reader's current record in parse().
 */
package com.tf.spreadsheet.filter.biff;

/**
 * A parser of one kind of BIFF record, reading the current record from its reader.
 */
public abstract class BiffRecord {

    private final BiffReader reader;

    protected BiffRecord(BiffReader reader) {
        this.reader = reader;
    }

    public final BiffReader getReader() {
        return this.reader;
    }

    /** Reads the record. */
    public abstract void parse();
}
