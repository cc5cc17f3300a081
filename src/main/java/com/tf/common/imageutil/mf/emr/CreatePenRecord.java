/*
 * Reads a slot index and a LOGPEN (style, width, colour) and passes them at draw to
 * renderer.drawBrushRect.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.Color2;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_CREATEPEN: a pen (style, width, colour) into a table slot.
 */
public final class CreatePenRecord extends Record {

    int index;
    int style;
    int width;
    Color2 color;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        index = in.readInt();
        style = in.readInt();
        // The pen width is a POINTL whose x holds the width; for example a width of 3 is read here
        // and the y that follows is dropped.
        width = in.readInt();
        in.readInt(); // the y of the width POINTL is not used
        color = in.readColorRef();
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.drawBrushRect(index, style, width, color);
    }
}
