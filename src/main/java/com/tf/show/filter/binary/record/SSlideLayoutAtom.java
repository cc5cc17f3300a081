/*
 * A slide layout atom holding a geometry value and placeholder ids.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

public class SSlideLayoutAtom extends MAtom {

    public int Geom;
    public short[] PlaceHolderId;

    public SSlideLayoutAtom(MHeader h) {
        super(h);
    }

    @Override
    public Object clone() {
        SSlideLayoutAtom res = new SSlideLayoutAtom((MHeader) this.getHeader()
                .clone());
        res.Geom = this.Geom;
        // The copy always has eight ids, taken from the first eight of this record, so
        // PlaceHolderId must be non-null with at least eight entries.
        res.PlaceHolderId = new short[8];
        for (int i = 0; i < 8; i++) {
            res.PlaceHolderId[i] = this.PlaceHolderId[i];
        }
        return res;
    }
}
