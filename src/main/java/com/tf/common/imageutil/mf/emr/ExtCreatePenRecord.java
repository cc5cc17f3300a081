/*
 * Reads a slot index and an extended pen, LineRecord reading style, width, brush and dash lengths,
 * and passes both at draw to renderer.createExtPen.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.LineRecord;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_EXTCREATEPEN: an extended pen (style bits, width, brush, dash lengths) into a table slot.
 */
public final class ExtCreatePenRecord extends Record {

    int index;
    LineRecord pen;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        index = in.readInt();
        // The four bitmap offset and size fields are read past, so no pattern bitmap is loaded for
        // this pen.
        in.readInt(); // offBmi
        in.readInt(); // cbBmi
        in.readInt(); // offBits
        in.readInt(); // cbBits
        pen = new LineRecord(in);
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.createExtPen(index, pen);
    }
}
