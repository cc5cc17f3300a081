/*
 * Stores an interactive action as public ints: sound and hyperlink references, action, OLE verb,
 * jump, flags, hyperlink type and three _unknown fields. The default constructor builds a 4083
 * header for a new record.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * Action of a shape or text on click or mouse over. (record type 4083)
 */
public class InteractiveInfoAtom extends MAtom {

    public int _soundRef;
    public int _exHyperlinkID;
    public int _action;
    public int _oleVerb;
    public int _jump;
    public int _flags;
    public int _hyperlinkType;
    public int _unknown1;
    public int _unknown2;
    public int _unknown3;

    public InteractiveInfoAtom() {
        super(new MHeader(0, 0, 4083, 0));
    }

    public InteractiveInfoAtom(MHeader header) {
        super(header);
    }
}
