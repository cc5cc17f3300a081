/*
 * Reads EMR_EXTTEXTOUTA's reference point, options, clip and raw 8-bit string, and at draw hands
 * the bytes undecoded to renderer.drawBitmapRect with the clip as a RectF2.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.DrawingRecord;
import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.Rect2;
import com.tf.common.imageutil.mf.data.RectF2;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_EXTTEXTOUTA: 8-bit text, decoded with the selected font's character set.
 */
public final class ExtTextOutARecord extends Record implements DrawingRecord {

    Rect2 bounds;
    int x;
    int y;
    int options;
    Rect2 clip;
    byte[] bytes;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        bounds = in.readBounds();
        in.readInt(); // graphics mode
        in.readFloat(); // x scale
        in.readFloat(); // y scale
        x = in.readInt();
        y = in.readInt();
        int chars = in.readInt();
        int offString = in.readInt();
        options = in.readInt();
        clip = in.readBounds();
        in.readInt(); // offDx
        // the string starts offString bytes from the record's start (76 bytes of fixed fields)
        int gap = offString - 76;
        // For example offString 76 gives gap 0 and the text follows at once; offString 80 skips 4
        // bytes first; offString 72 throws.
        if (chars < 0 || gap < 0) {
            throw new IOException("Invalid text record");
        }
        in.readBytes(gap);
        // One byte per character, so chars 5 reads 5 bytes; bounds, scales and the offDx array are
        // not kept.
        bytes = in.readBytes(chars * 1);
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.drawBitmapRect(x, y, bytes, options, new RectF2(clip));
    }
}
