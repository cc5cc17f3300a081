/*
 * Reads a pie's integer bounding box and two points that fix where its arc starts and ends. When
 * drawn, it hands all three to the renderer, the box converted to a floating-point rectangle.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.DrawingRecord;
import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.PointF2;
import com.tf.common.imageutil.mf.data.Rect2;
import com.tf.common.imageutil.mf.data.RectF2;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_PIE.
 */
public final class PieRecord extends Record implements DrawingRecord {

    Rect2 box;
    PointF2 start;
    PointF2 end;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        // The layout is box, then start, then end, with no count. Both points use readPoint, the
        // same reader as the 32-bit poly records.
        box = in.readBounds();
        start = in.readPoint();
        end = in.readPoint();
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.drawPolygon(new RectF2(box), start, end);
    }
}
