/*
 * Holds a drawing group record's counters and its FidCluster array. clone copies them field by
 * field only for a record of length 24, and otherwise leaves copying to the parent class.
 */
package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

import java.lang.reflect.Array;

/**
 * Drawing group record
 *
 */
public class MsofbtDgg extends MAtom {
    public MsofbtDgg(MHeader h) {
        super(h);
    }

    public long spidMax;

    public long cidcl;

    public long cspSaved;

    public long cdgSaved;

    public FidCluster[] fidcl;

    @Override
    public Object clone(){
        if (getLength() != 24)
            return super.clone();

        MsofbtDgg dgg = new MsofbtDgg((MHeader) this.getHeader().clone());
        dgg.spidMax = spidMax;
        dgg.cidcl = cidcl;
        dgg.cspSaved = cspSaved;
        dgg.cdgSaved = cdgSaved;
        // Same length as the source, with the entries copied from it.
        dgg.fidcl = new FidCluster[Array.getLength(fidcl)];
        // The FidCluster objects themselves are shared with the source, and fidcl must not be null
        // here.
        System.arraycopy(fidcl, 0, dgg.fidcl, 0, dgg.fidcl.length);

        return dgg;
    }
}
