/*
 * Consumes the record's 4-byte direction value through the same limit-and-skip pattern as the
 * other records. Even if the size is larger, the stream still ends up at the next record.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_SETARCDIRECTION: AD_COUNTERCLOCKWISE 1 or AD_CLOCKWISE 2; the renderer draws arcs counter-clockwise and has no setter for it, so the record is read and passed over.
 */
public final class SetArcDirectionRecord extends Record {

    int direction;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        // The limit is set before reading, so the skip below drops any bytes after the direction.
        in.setLimit(size - 8);
        direction = in.readInt();
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        // no arc direction setter in the renderer
    }
}
