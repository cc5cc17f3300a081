/*
 * Reads one rectangle and, at draw, asks the renderer to exclude it from the clip as a RectF2. It
 * is a state record, not a DrawingRecord, so in MetaFileRenderer it ends any drawing run before
 * it.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.Rect2;
import com.tf.common.imageutil.mf.data.RectF2;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_EXCLUDECLIPRECT.
 */
public final class ExcludeClipRectRecord extends Record {

    Rect2 clip;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        clip = in.readBounds();
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.excludeClipRect(new RectF2(clip));
    }
}
