/*
 * Reads a rectangle, two integers and a PolygonInfo. On draw it hands the count to
 * renderCachedObject and then the points to drawObject, so the cached object is rendered before
 * the polygon.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.data.PolygonInfo;
import com.tf.common.imageutil.mf.data.Rect2;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;
import java.io.IOException;

public final class PolyDraw extends EmrRecord {
    Rect2 region;

    int offset;

    int count;

    PolygonInfo points;

    @Override
    public final void draw(GdiRenderer context) {
        context.renderCachedObject(count);
        context.drawObject(points);
    }

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(this.size - 8);
        region = in.readRect();
        offset = (int) in.readInt();
        count = (int) in.readInt();
        // PolygonInfo reads its own data right after the two integers and must stay within the
        // record limit before endRecord.
        points = new com.tf.common.imageutil.mf.data.PolygonInfo(in);
        in.endRecord();
    }
}
