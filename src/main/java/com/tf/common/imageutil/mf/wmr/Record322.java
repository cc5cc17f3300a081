/*
 * Reads two shorts into style and usage, then lets the supplied DibImageDecoder consume the bitmap
 * that follows in the same stream. draw passes -1 and that decoder to the renderer's setFont.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.gdi.DibImageDecoder;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_DIBCREATEPATTERNBRUSH (0x0142): a pattern brush from a device-independent bitmap, into the first free table slot.
 */
public final class Record322 implements MetaRecord {

    private int style;
    private int usage;

    /**
     * Supplied by the caller and filled by read; draw hands over whatever image it holds at that
     * time.
     */
    private final DibImageDecoder dib;

    public Record322(DibImageDecoder decoder) {
        this.dib = decoder;
    }

    @Override
    public final void read(MetaInputStream in) throws IOException {
        style = in.readShort();
        usage = in.readShort();
        // The bitmap follows the two shorts in the record, so it can only be read after them.
        dib.readImage(in);
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.setFont(-1, dib);
    }
}
