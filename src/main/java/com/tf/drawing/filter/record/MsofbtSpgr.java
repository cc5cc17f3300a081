/*
 * Marks an anchor record as a group coordinate system kept as raw bytes; newCopy makes clone
 * return this class.
 */
package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MHeader;

/**
 * OfficeArtFSPGR: the coordinate system of the children of a group (a rectangle of four 32-bit values).
 */
public class MsofbtSpgr extends MsofbtAnchor {

    public MsofbtSpgr(MHeader header) {
        super(header);
    }

    @Override
    protected MsofbtAnchor newCopy(MHeader header) {
        return new MsofbtSpgr(header);
    }
}
