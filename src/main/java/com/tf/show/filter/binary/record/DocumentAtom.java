/*
 * Groups the document record's values. The sizes and zoom are nested PointAtom and RatioAtom
 * objects that are null until assigned, and the flags are booleans that default to false.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * Slide and notes sizes and document-wide flags. (record type 1001)
 */
public class DocumentAtom extends MAtom {

    /**
     * Null on construction, so code must assign it before reading its x and y.
     */
    public PointAtom slideSize;
    public PointAtom noteSize;
    public RatioAtom serverZoom;
    public long notesMasterPersist;
    public long handoutMasterPersist;
    public int firstSlideNum;
    public short slideSizeType;
    public boolean saveWithFonts;
    public boolean omitTitlePlace;
    public boolean rightToLeft;
    public boolean showComment;

    public DocumentAtom() {
        super(new MHeader(0, 0, 1001, 0));
    }

    public DocumentAtom(MHeader header) {
        super(header);
    }
}
