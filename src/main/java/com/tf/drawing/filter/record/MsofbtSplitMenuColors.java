/*
 * Keeps the four remembered menu colors as public longs, with no conversion of their values.
 */
package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * OfficeArtSplitMenuColorContainer: the colors last chosen on the fill, line, shadow and 3-D
 * color menus.
 */
public class MsofbtSplitMenuColors extends MAtom {

    public long fillColor;
    public long lineColor;
    public long shadowColor;
    public long _3dColor;

    public MsofbtSplitMenuColors(MHeader header) {
        super(header);
    }

    @Override
    public Object clone() {
        // Clones the header and copies the four colors, giving a record independent of this one.
        MsofbtSplitMenuColors copy = new MsofbtSplitMenuColors((MHeader) getHeader().clone());
        copy.fillColor = fillColor;
        copy.lineColor = lineColor;
        copy.shadowColor = shadowColor;
        copy._3dColor = _3dColor;
        return copy;
    }
}
