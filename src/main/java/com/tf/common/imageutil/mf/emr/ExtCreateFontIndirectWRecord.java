/*
 * Reads a slot index and a font, choosing between the full FontRecord layout and a bare LOGFONTW
 * by how many bytes the record has left, and passes both at draw to renderer.drawPictureRecord.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.FontRecord;
import com.tf.common.imageutil.mf.data.LogFont;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_EXTCREATEFONTINDIRECTW: a font (LOGFONTW, with the full name, style and PANOSE where the record has them) into a table slot.
 */
public final class ExtCreateFontIndirectWRecord extends Record {

    int index;
    FontRecord font;

    /** The bytes FontRecord reads: LOGFONTW, names, style and PANOSE fields. */
    private static final int FULL_SIZE = 220;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        index = in.readInt();
        // a record with the LOGFONTW alone (92 bytes) carries no full name, style or PANOSE
        font = in.remaining >= FULL_SIZE ? new FontRecord(in) : new FontRecord(new LogFont(in));
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.drawPictureRecord(index, font);
    }
}
