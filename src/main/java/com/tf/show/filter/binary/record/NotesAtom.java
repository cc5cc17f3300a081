/*
 * Holds the notes page's slide id as an int plus two shorts for the flags and an extra value; all
 * start at 0.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The slide of a notes page and its flags. (record type 1009)
 */
public class NotesAtom extends MAtom {

    public int slideId;
    public short Flags;
    public short unknown;

    public NotesAtom() {
        super(new MHeader(0, 0, 1009, 0));
    }

    public NotesAtom(MHeader header) {
        super(header);
    }
}
