/*
 * Reads two integers and a PolygonInfo from the record body; draw passes only the PolygonInfo to
 * setObjectAt.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.data.PolygonInfo;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;
import java.io.IOException;

public final class PolyPolygon2 extends EmrRecord {
    int index;

    int pointCount;

    PolygonInfo polygonInfo;

    @Override
    public final void draw(GdiRenderer context) {
        context.setObjectAt(polygonInfo);
    }

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(this.size - 8);
        index = (int) in.readInt();
        pointCount = (int) in.readInt();
        // PolygonInfo parses from byte 16 of the record, after the header and both integers, and
        // must finish before endRecord closes the limit.
        polygonInfo = new PolygonInfo(in);
        in.endRecord();
    }
}
