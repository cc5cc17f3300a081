/*
 * Reads a box, then the width and height of the ellipse that shapes its corners, and when drawn
 * asks the renderer for a rounded rectangle.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.DrawingRecord;
import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.Rect2;
import com.tf.common.imageutil.mf.data.RectF2;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_ROUNDRECT: the box and the corner ellipse's size.
 */
public final class RoundRectRecord extends Record implements DrawingRecord {

    Rect2 box;
    int cornerWidth;
    int cornerHeight;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        box = in.readBounds();
        // Width comes before height in the record.
        cornerWidth = in.readInt();
        cornerHeight = in.readInt();
        in.skipRemaining();
    }

    /**
     * For example, a 20 by 10 corner ellipse reaches the renderer as radii 10.0 and 5.0. Dividing
     * by 2.0 rather than 2 keeps odd sizes exact, so 15 gives 7.5.
     */
    @Override
    public final void draw(GdiRecordRenderer renderer) {
        // the renderer takes the corner radii: half the corner ellipse
        renderer.drawRoundRect(new RectF2(box), cornerWidth / 2.0, cornerHeight / 2.0);
    }
}
