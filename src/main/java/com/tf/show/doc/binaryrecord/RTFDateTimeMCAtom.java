/*
 * Adds a date format string to a header-footer field record and reports a fixed field type.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MHeader;

/**
 * A date-time field in a text with its format given as a string.
 */
public class RTFDateTimeMCAtom extends HeaderFooterMCAtom {

    public String format;

    public RTFDateTimeMCAtom() {
        super(null);
    }

    public RTFDateTimeMCAtom(MHeader header) {
        super(header);
    }

    @Override
    public Object clone() {
        // The copy gets its own clone of the header; the format String is shared, since a String
        // cannot change.
        RTFDateTimeMCAtom res = new RTFDateTimeMCAtom((MHeader) this.getHeader().clone());
        res.position = this.position;
        res.format = this.format;
        return res;
    }

    @Override
    public final int getFieldType() {
        return 4117;
    }
}
