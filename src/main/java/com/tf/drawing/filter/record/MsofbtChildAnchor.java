/*
 * Marks an anchor record as a child anchor; its bytes stay raw, and newCopy makes clone return
 * this class.
 */
package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MHeader;

/**
 * OfficeArtChildAnchor: the rectangle of a shape within its group (four 32-bit values).
 */
public class MsofbtChildAnchor extends MsofbtAnchor {

    public MsofbtChildAnchor(MHeader header) {
        super(header);
    }

    @Override
    protected MsofbtAnchor newCopy(MHeader header) {
        return new MsofbtChildAnchor(header);
    }
}
