/*
 * Adds a date format index to a header-footer field record and reports a fixed field type.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MHeader;

/**
 * A date-time field in a text; index is the date format.
 */
public class DateTimeMCAtom extends HeaderFooterMCAtom {

    public int index;

    public DateTimeMCAtom() {
        super(null);
    }

    public DateTimeMCAtom(MHeader header) {
        super(header);
    }

    @Override
    public Object clone() {
        // The copy gets a clone of the header, not the same object, and position and index are
        // copied as plain ints.
        DateTimeMCAtom res = new DateTimeMCAtom((MHeader) this.getHeader().clone());
        res.position = this.position;
        res.index = this.index;
        return res;
    }

    @Override
    public final int getFieldType() {
        return 4087;
    }
}
