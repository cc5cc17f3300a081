/*
 * Reads a short style, an int colour and a short hatch, in that stored order. On draw it passes -1
 * and the three values to createBrush, with the raw colour left unconverted.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_CREATEBRUSHINDIRECT (0x02FC): a brush (style, colour, hatch) into the first free table slot.
 */
public final class Record764 implements MetaRecord {

    private int style;
    private int colorRef;
    private int hatch;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        style = in.readShort();
        colorRef = in.readInt();
        hatch = in.readShort();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.createBrush(-1, style, colorRef, hatch);
    }
}
