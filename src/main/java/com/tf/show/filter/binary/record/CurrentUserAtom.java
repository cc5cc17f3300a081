/*
 * Holds the Current User header values in public fields. Size and OffsettoCurrentEdit are longs,
 * so values above the int range still fit.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The "Current User" stream header: magic, offset of the current edit and file version. (record type 4086)
 */
public class CurrentUserAtom extends MAtom {

    public long Size;
    public int Magic;
    public long OffsettoCurrentEdit;
    public int LenUserName;
    public int DocFileVersion;
    public int majorVersion;
    public int minorVersion;
    public short unknown;

    /**
     * Makes a new record whose header has type 4086 and zeros in the other slots.
     */
    public CurrentUserAtom() {
        super(new MHeader(0, 0, 4086, 0));
    }

    public CurrentUserAtom(MHeader header) {
        super(header);
    }
}
