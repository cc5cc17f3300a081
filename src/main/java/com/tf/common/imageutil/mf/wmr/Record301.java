/*
 * Reads one value with readShort into index and, when drawn, passes it unchanged to the renderer's
 * restoreDC. Calling draw before read passes the default 0 instead.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_SELECTOBJECT (0x012D): selects the object of the given table index into the context.
 */
public final class Record301 implements MetaRecord {

    private int index;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        index = in.readShort();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.restoreDC(index);
    }
}
