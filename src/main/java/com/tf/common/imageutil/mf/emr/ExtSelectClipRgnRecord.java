/*
 * Reads the region data size, the combine mode and, when the size is positive, the region itself,
 * then at draw hands the region to renderer.selectClipRegion.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.RegionData;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_EXTSELECTCLIPRGN: combines the clip with a region (RGN_COPY without a region resets it).
 */
public final class ExtSelectClipRgnRecord extends Record {

    int mode;
    RegionData region;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        int length = in.readInt();
        mode = in.readInt();
        // A size of 0 leaves region null; a negative size does the same instead of reaching
        // RegionData.
        region = length > 0 ? new RegionData(in) : null;
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        // without a region (RGN_COPY resetting the clip) there is nothing the renderer can select
        if (region != null) {
            renderer.selectClipRegion(region);
        }
    }
}
