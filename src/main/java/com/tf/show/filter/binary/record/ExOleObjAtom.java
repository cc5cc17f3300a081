/*
 * Holds the OLE record's values as public fields of mixed width (long, int, short). Each starts at
 * 0, and the no-argument constructor builds a type 4035 header.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * OLE object description. (record type 4035)
 */
public class ExOleObjAtom extends MAtom {

    public long drawAspect;
    public int type;
    public int objID;
    public int subType;
    public int objStgDataRef;
    public short isBlank;
    public short unknown;

    public ExOleObjAtom() {
        super(new MHeader(0, 0, 4035, 0));
    }

    public ExOleObjAtom(MHeader header) {
        super(header);
    }
}
