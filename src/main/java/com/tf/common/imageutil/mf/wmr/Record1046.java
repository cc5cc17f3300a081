/*
 * Decodes a WMF record holding a rectangle as four 16-bit edges, and has the renderer intersect
 * the clip area with that rectangle when the record is played.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.data.RectF2;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_INTERSECTCLIPRECT (0x0416): intersects the clip region with a rectangle.
 */
public final class Record1046 implements MetaRecord {

    private int left;
    private int top;
    private int right;
    private int bottom;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        // Like every WMF parameter list, this one runs backwards, so bottom is read first and left
        // last; a 7-word record holds the 3-word header and these 4 words.
        bottom = in.readShort();
        right = in.readShort();
        top = in.readShort();
        left = in.readShort();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.intersectClipRect(new RectF2(left, top, right, bottom));
    }
}
