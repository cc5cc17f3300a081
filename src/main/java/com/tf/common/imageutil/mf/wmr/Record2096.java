/*
 * Decodes a WMF chord record into its bounding rectangle and the end points of the two radials,
 * and passes them to the renderer when the record is played.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.DrawingRecord;
import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.PointF2;
import com.tf.common.imageutil.mf.data.RectF2;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_CHORD (0x0830): the ellipse cut by the line between the radials' end points, outlined and filled.
 */
public final class Record2096 implements DrawingRecord {

    private int left;
    private int top;
    private int right;
    private int bottom;
    private int xStart;
    private int yStart;
    private int xEnd;
    private int yEnd;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        // These are read in the file's reverse order: yEnd, xEnd, yStart, xStart, then bottom,
        // right, top, left; draw puts them back in argument order, rectangle first.
        yEnd = in.readShort();
        xEnd = in.readShort();
        yStart = in.readShort();
        xStart = in.readShort();
        bottom = in.readShort();
        right = in.readShort();
        top = in.readShort();
        left = in.readShort();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.drawPolyBezier(new RectF2(left, top, right, bottom), new PointF2(xStart, yStart), new PointF2(xEnd, yEnd));
    }
}
