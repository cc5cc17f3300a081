/*
 * Reads y and then x so the stream is positioned past the record's coordinates. draw leaves the
 * renderer untouched, so the two values are held without any effect on drawing.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_OFFSETCLIPRGN (0x0220): moves the clip region; the renderer keeps its clip in device units and has no offset for it, so the record is read and passed over.
 */
public final class Record544 implements MetaRecord {

    private int x;
    private int y;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        y = in.readShort();
        x = in.readShort();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        // no clip offset in the renderer
    }
}
