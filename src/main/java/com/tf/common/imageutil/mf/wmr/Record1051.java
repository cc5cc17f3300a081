/*
 * Decodes a WMF rectangle record of four 16-bit edges, and has the renderer paint the rectangle
 * from those edges when the record is played.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.DrawingRecord;
import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_RECTANGLE (0x041B): a rectangle outlined with the pen and filled with the brush.
 */
public final class Record1051 implements DrawingRecord {

    private int left;
    private int top;
    private int right;
    private int bottom;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        // The edges are stored in reverse order, and draw passes them as left, top, right, bottom,
        // so the stored order matters only here.
        bottom = in.readShort();
        right = in.readShort();
        top = in.readShort();
        left = in.readShort();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.paintRectangle(left, top, right, bottom);
    }
}
