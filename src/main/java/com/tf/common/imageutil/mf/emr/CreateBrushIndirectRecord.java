/*
 * Reads a slot index and a 12-byte LOGBRUSH into a PatternRecord, then at draw passes both to
 * renderer.drawBitmapRecord.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.PatternRecord;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_CREATEBRUSHINDIRECT: a brush (style, colour, hatch) into a table slot.
 */
public final class CreateBrushIndirectRecord extends Record {

    int index;
    PatternRecord brush;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        // The index comes first; the brush fields after it are read by PatternRecord's stream
        // constructor in style, colour, hatch order.
        index = in.readInt();
        brush = new PatternRecord(in);
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.drawBitmapRecord(index, brush);
    }
}
