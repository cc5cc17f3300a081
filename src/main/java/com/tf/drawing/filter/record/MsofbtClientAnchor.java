/*
 * Marks an anchor record as a client anchor, leaving its bytes uninterpreted; newCopy makes clone
 * return this class.
 */
package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MHeader;

/**
 * OfficeArtClientAnchor: the location of a shape as the host application gives it.
 */
public class MsofbtClientAnchor extends MsofbtAnchor {

    public MsofbtClientAnchor(MHeader header) {
        super(header);
    }

    @Override
    protected MsofbtAnchor newCopy(MHeader header) {
        return new MsofbtClientAnchor(header);
    }
}
