/*
 * Keeps a font record's name beside its raw data, and overrides clone so a copy stays a
 * FontEntityAtom and keeps the name.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * A font of the font collection; the raw bytes are kept in data. (record type 4023)
 */
public class FontEntityAtom extends MAtom {

    public String fontName;

    public FontEntityAtom() {
        super(new MHeader(0, 0, 4023, 0));
    }

    public FontEntityAtom(MHeader header) {
        super(header);
    }

    /** A copy that stays a font, with its name (FontCollection.clone copies the document's fonts through it). */
    @Override
    public Object clone() {
        // The header and data of the MAtom copy go into a new FontEntityAtom; fontName is shared,
        // since a String cannot change.
        MAtom copy = (MAtom) super.clone();
        FontEntityAtom font = new FontEntityAtom(copy.getHeader());
        font.data = copy.data;
        font.fontName = fontName;
        return font;
    }
}
