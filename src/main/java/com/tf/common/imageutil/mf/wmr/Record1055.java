/*
 * Decodes a WMF record holding a colour and a point, and draws that single point in that colour
 * when the record is played.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.DrawingRecord;
import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.Color2;
import com.tf.common.imageutil.mf.data.PointF2;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_SETPIXEL (0x041F): one pixel in a colour.
 */
public final class Record1055 implements DrawingRecord {

    private int x;
    private int y;
    private int colorRef;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        // The COLORREF comes first because WMF lists the last argument first; it is 32 bits, and y
        // and x follow it as 16-bit values.
        colorRef = in.readInt();
        y = in.readShort();
        x = in.readShort();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.drawPointWithColor(new PointF2(x, y), new Color2(GdiRecordRenderer.toArgb(colorRef)));
    }
}
