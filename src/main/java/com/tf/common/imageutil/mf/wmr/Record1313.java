/*
 * Decodes a WMF record carrying a byte string and the position it goes at, and hands both to the
 * renderer when the record is played.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.DrawingRecord;
import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_TEXTOUT (0x0521): a string at a position, in the selected font and the text colour.
 */
public final class Record1313 implements DrawingRecord {

    private byte[] text;
    private int x;
    private int y;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        // A negative count is rejected before any allocation; for a length of 5, the string takes
        // 5 bytes plus 1 pad byte, and then y and x follow.
        int length = in.readShort();
        if (length < 0) {
            throw new IOException("Invalid text length: " + length);
        }
        text = in.readBytes(length);
        // the string is padded to an even length
        if (length % 2 != 0) {
            in.readByte();
        }
        y = in.readShort();
        x = in.readShort();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.drawBitmap(x, y, text);
    }
}
