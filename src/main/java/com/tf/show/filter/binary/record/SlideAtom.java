/*
 * Stores a slide's layout values. PlaceHolderId is a short array that is null until assigned,
 * while Geom, the ids and Flags are ints that start at 0.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * Layout geometry, placeholders, master and notes ids of a slide. (record type 1007)
 */
public class SlideAtom extends MAtom {

    public int Geom;
    public short[] PlaceHolderId;
    public int masterId;
    public int notesId;
    public int Flags;

    public SlideAtom() {
        super(new MHeader(0, 0, 1007, 0));
    }

    public SlideAtom(MHeader header) {
        super(header);
    }
}
