/*
 * Wraps a byte-based OPT parser built from the same header and session. readProperties runs that
 * parser and copies its options and complex data into the fields inherited from the OPT record.
 */
package com.tf.drawing.filter.bytebased.record;

import com.seltatec.io.DocumentSession;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.record.MsofbtExOPT;

/**
 * Extended OPT record (0xF122, tertiary properties) read from a byte array: the reader puts the
 * record body into byteBasedExOPT.byteBasedData, then readProperties parses it with the
 * byte-based OPT parser and takes over its properties.
 */
public class ByteBasedMsofbtExOPT extends MsofbtExOPT {

    /** the parser holding the raw bytes of the record body */
    public final ByteBasedMsofbtOPT byteBasedExOPT;

    public ByteBasedMsofbtExOPT(MHeader header, DocumentSession session) {
        super(header, session);
        this.byteBasedExOPT = new ByteBasedMsofbtOPT(header, session);
    }

    /**
     * Does nothing while byteBasedExOPT.byteBasedData is null.
     */
    @Override
    public void readProperties() {
        // Calling readProperties before the body bytes are set leaves opt and complexTable as they
        // were.
        if (byteBasedExOPT.byteBasedData == null) {
            return;
        }
        byteBasedExOPT.readProperties();
        this.opt = byteBasedExOPT.getOptions();
        // Cleared first so that the table holds only the entries of this parse, even when
        // readProperties runs more than once.
        this.complexTable.clear();
        this.complexTable.putAll(byteBasedExOPT.getComplexTable());
    }
}
