/*
 * Reads a fill-region record: its bounds, a brush index and the region's rectangle data. The
 * fields are read in file order, and any bytes past the region up to the record size are skipped,
 * so the next record starts at its own type.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.DrawingRecord;
import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.Rect2;
import com.tf.common.imageutil.mf.data.RegionData;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_FILLRGN: fills a region with a brush of the table.
 */
public final class FillRgnRecord extends Record implements DrawingRecord {

    Rect2 bounds;
    int brushIndex;
    RegionData region;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        bounds = in.readBounds();
        // The region byte count is read only to advance past it. RegionData parses from the
        // current position, and the limit set above keeps that parse inside this record.
        in.readInt(); // cbRgnData
        brushIndex = in.readInt();
        region = new RegionData(in);
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.restoreDC(brushIndex);
        renderer.paintRegion(region);
    }
}
