/*
 * Decodes an EMF record carrying one colour, read as a COLORREF, and hands it to the renderer when
 * the record is played.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.Color2;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_SETTEXTCOLOR.
 */
public final class SetTextColorRecord extends Record {

    Color2 color;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        // A 12-byte record leaves a 4-byte body holding the COLORREF, whose low byte is red,
        // followed by green and then blue.
        in.setLimit(size - 8);
        color = in.readColorRef();
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.setBrush(color);
    }
}
