/*
 * Reads a text output record: the start point, a byte count, option flags, an optional clipping
 * rectangle and the raw text bytes. If bytes are left in the record, it also reads one spacing
 * value per character. draw picks the renderer call that takes spacing only when those values were
 * read.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.data.RectF2;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * This class represents a text output record.
 */
public final class TextOutRecord implements MetaRecord {

    private int options, x, y;
    
    private byte[] text;
    
    private int[] dx = null;
    
    private RectF2 bounds = new RectF2(0.0F, 0.0F, 1.0F, 1.0F);

    @Override
    public final void read(MetaInputStream in) throws IOException {
        y = in.readShort();
        x = in.readShort();
        short length = in.readShort();
        // A negative count is rejected here with an IOException; otherwise the array allocation
        // below would throw a different exception.
        if (length < 0) {
            throw new IOException("Invalid text length: " + length);
        }
        options = in.readShort();
        // Without flag 0x4, the bounds keep their initial 0, 0, 1, 1.
        if ((options & 0x4) != 0) { // bounds present
            bounds.left = in.readShort();
            bounds.top = in.readShort();
            bounds.right = in.readShort();
            bounds.bottom = in.readShort();
        }
        text = new byte[length];
        for (int i = 0; i < length; i++) {
            text[i] = in.readByte();
        }
        // Text is padded to an even size: a count of 5 consumes 6 bytes.
        if (length % 2 != 0) in.readByte();
        
        // Any leftover bytes are read as dx, one short per text byte.
        if (in.remaining != 0) {
            dx = new int[length];
            for (int i = 0; i < length; ++i) {
                dx[i] = in.readShort();
            }
        }
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        if (dx != null) {
            renderer.drawBitmapRectIndexed(x, y, text, options, bounds, dx);
        } else {
            renderer.drawBitmapRect(x, y, text, options, bounds);
        }
    }

    @Override
    public final String toString() {
        return "[" + getClass().getName() + "]\t y = "  + y + " x = " +
                x +  " bound.x = " + bounds.left + " bound.y = " + bounds.top + 
                " bound.w = " + bounds.width() + " bound.h = " + bounds.height() +
                "\n\t\t option = " + options + " text = " + new String(text);
    }
}
