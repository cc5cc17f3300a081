/*
 * Adds no fields, so the runs stay in the inherited raw data for other code to parse; a new
 * instance gets a type 4001 header.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * Paragraph and character runs of a text; the raw bytes are kept in data. (record type 4001)
 */
public class StyleTextPropAtom extends MAtom {

    public StyleTextPropAtom() {
        super(new MHeader(0, 0, 4001, 0));
    }

    public StyleTextPropAtom(MHeader header) {
        super(header);
    }
}
