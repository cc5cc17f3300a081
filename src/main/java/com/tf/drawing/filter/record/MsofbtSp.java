/*
 * An 8-byte record atom holding spid and the grfPersistent bit field. It adds bit tests on that
 * field and a clone that copies the header and both values.
 */
package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

public class MsofbtSp extends MAtom {
    public long spid;
    
    public long grfPersistent;
    
    public MsofbtSp(MHeader header) {
        super(header);
        // Replaces whatever length the given header carried, so a record built from a header
        // reports 8.
        setLength(8);
    }
    
    public MsofbtSp() {
        // record type 0xF00A
        super(new MHeader(0, 61450, 8));
    }
    
    public final boolean isFirstFlagSet() {
        return (grfPersistent & 0x01) == 0x01;
    }
    
    public boolean hasFlag(int flag) {
        long flagLong = (long)flag;
        // True only when every bit of flag is set; with flag 3, a grfPersistent of 1 gives false.
        return (grfPersistent & flagLong) == flagLong;
    }
    
    public final boolean hasAnyFlagMask() {
        return hasFlag(2048) | hasFlag(32) | hasFlag(16) | hasFlag(512);
    }

    @Override
    public Object clone() {
        MsofbtSp copy = new MsofbtSp((MHeader)getHeader().clone());
        copy.spid = spid;
        copy.grfPersistent = grfPersistent;
        return copy;
    }
}
