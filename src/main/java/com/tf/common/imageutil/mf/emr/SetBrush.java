/*
 * Parses a brush record from the metafile stream into an index plus BrushInfo, then on draw passes
 * that index and the brush's style, colour value and hatch to the renderer's drawRectangle.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.data.BrushInfo;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;
import java.io.IOException;

public final class SetBrush extends EmrRecord {
    int index;

    BrushInfo brushInfo;

    @Override
    public final void draw(GdiRenderer context) {
        context.drawRectangle(index, brushInfo.style, brushInfo.color.value, brushInfo.hatch);
    }

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        // The limit is the record size less 8, and endRecord closes it after the index and brush
        // are read.
        in.setLimit(this.size - 8);
        index = (int) in.readInt();
        brushInfo = new com.tf.common.imageutil.mf.data.BrushInfo(in);
        in.endRecord();
    }
}
