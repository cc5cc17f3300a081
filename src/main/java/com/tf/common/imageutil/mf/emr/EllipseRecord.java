/*
 * Reads the bounding box of EMR_ELLIPSE and passes it, converted to a RectF2, to
 * renderer.fillRegion.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.DrawingRecord;
import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.Rect2;
import com.tf.common.imageutil.mf.data.RectF2;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_ELLIPSE.
 */
public final class EllipseRecord extends Record implements DrawingRecord {

    /**
     * Set by read; draw uses it on every replay without touching the stream.
     */
    Rect2 box;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        box = in.readBounds();
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.fillRegion(new RectF2(box));
    }
}
