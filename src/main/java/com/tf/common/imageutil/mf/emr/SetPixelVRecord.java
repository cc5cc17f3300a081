/*
 * Decodes an EMF record holding a point and a colour and, when the record is played, hands both to
 * the renderer as a single coloured point.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.DrawingRecord;
import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.Color2;
import com.tf.common.imageutil.mf.data.PointF2;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_SETPIXELV: one pixel in a colour.
 */
public final class SetPixelVRecord extends Record implements DrawingRecord {

    int x;
    int y;
    Color2 color;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        // The size counts the whole record, including its 8 bytes of type and size, so a 20-byte
        // record leaves 12 body bytes: x, y and the colour.
        in.setLimit(size - 8);
        x = in.readInt();
        y = in.readInt();
        color = in.readColorRef();
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.drawPointWithColor(new PointF2(x, y), color);
    }
}
