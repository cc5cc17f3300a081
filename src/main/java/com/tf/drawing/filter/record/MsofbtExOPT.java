/*
 * Adds no fields or behavior of its own; all parsing and storage come from MsofbtOPT.
 */
package com.tf.drawing.filter.record;

import com.seltatec.io.DocumentSession;
import com.tf.drawing.filter.MHeader;

/**
 * OfficeArtTertiaryFOPT: the further property table of a shape, read as the primary one.
 */
public class MsofbtExOPT extends MsofbtOPT {

    public MsofbtExOPT(MHeader header, DocumentSession session) {
        super(header, session);
    }
}
