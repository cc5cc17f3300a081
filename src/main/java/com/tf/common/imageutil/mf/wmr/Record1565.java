/*
 * Decodes a WMF pattern-fill record, a 32-bit raster operation followed by a rectangle given as
 * origin and size, and paints the rectangle through the renderer.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.DrawingRecord;
import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_PATBLT (0x061D): paints a rectangle with the brush (the raster operation is read; the renderer paints the rectangle with the selected objects).
 */
public final class Record1565 implements DrawingRecord {

    private int rop;
    private int x;
    private int y;
    private int width;
    private int height;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        rop = in.readInt();
        height = in.readShort();
        width = in.readShort();
        y = in.readShort();
        x = in.readShort();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        // The origin and size become corners: x 10, width 30, y 5 and height 20 give 10, 5, 40,
        // 25.
        renderer.paintRectangle(x, y, x + width, y + height);
    }
}
