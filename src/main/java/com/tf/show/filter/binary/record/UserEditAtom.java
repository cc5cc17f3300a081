/*
 * Holds one edit's values. The offsets, Version, DocumentRef and MaxPersistWritten are longs, so
 * values past the int range fit, while LastSlideID and LastViewType are ints.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * One user edit: offsets of the previous edit and of its persist directory. (record type 4085)
 */
public class UserEditAtom extends MAtom {

    public int LastSlideID;
    public long Version;
    public long OffsetLastEdit;
    public long OffsetPersistDirectory;
    public long DocumentRef;
    public long MaxPersistWritten;
    public int LastViewType;

    /**
     * Builds a new header with type 4085 and zeros elsewhere; every field starts at 0.
     */
    public UserEditAtom() {
        super(new MHeader(0, 0, 4085, 0));
    }

    public UserEditAtom(MHeader header) {
        super(header);
    }
}
