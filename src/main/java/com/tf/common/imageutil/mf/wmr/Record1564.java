/*
 * Decodes a WMF rounded-rectangle record, its four edges plus the width and height of the corner
 * ellipse, and draws it through the renderer.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.DrawingRecord;
import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.RectF2;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_ROUNDRECT (0x061C): a rectangle with rounded corners (the corner ellipse's width and height).
 */
public final class Record1564 implements DrawingRecord {

    private int left;
    private int top;
    private int right;
    private int bottom;
    private int width;
    private int height;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        // The values are stored backwards: first the height and width of the corner ellipse, then
        // bottom, right, top, left.
        height = in.readShort();
        width = in.readShort();
        bottom = in.readShort();
        right = in.readShort();
        top = in.readShort();
        left = in.readShort();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        // the renderer takes the corner radii: half the corner ellipse
        renderer.drawRoundRect(new RectF2(left, top, right, bottom), width / 2.0, height / 2.0);
    }
}
