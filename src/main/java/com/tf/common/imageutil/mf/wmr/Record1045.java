/*
 * Decodes a WMF record holding a rectangle as four 16-bit edges, and has the renderer exclude that
 * rectangle from the clip area when the record is played.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.data.RectF2;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_EXCLUDECLIPRECT (0x0415): takes a rectangle out of the clip region.
 */
public final class Record1045 implements MetaRecord {

    private int left;
    private int top;
    private int right;
    private int bottom;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        // The file holds the edges as bottom, right, top, left; draw rebuilds them in the order
        // left, top, right, bottom.
        bottom = in.readShort();
        right = in.readShort();
        top = in.readShort();
        left = in.readShort();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.excludeClipRect(new RectF2(left, top, right, bottom));
    }
}
