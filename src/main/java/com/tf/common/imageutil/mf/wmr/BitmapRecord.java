/*
 * Reads a bitmap transfer record and replays it through the renderer. read takes the raster
 * operation, the destination point, the size and the source point, plus the bitmap pixels through
 * the injected decoder when pixels are present, and draw passes these values on.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.gdi.DibImageDecoder;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * this class represents a bitmap transfer record.
 */
public final class BitmapRecord implements MetaRecord {
    
    private DibImageDecoder dib;
    
    private int destY, destX, srcY, srcX, width, height;
    
    private int rop;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        rop = in.readInt();
        destY = in.readShort();
        destX = in.readShort();
        height = in.readShort();
        // A zero in the third field means no pixels follow; the real height comes next, and the
        // decoder is not called.
        if (height == 0) { // record without bitmap data
            height = in.readShort();
            width = in.readShort();
            srcX = in.readShort();
            srcY = in.readShort();
            return;
        }
        width = in.readShort();
        srcX = in.readShort();
        srcY = in.readShort();
        dib.readImage(in);
        return;
    }

    public BitmapRecord(DibImageDecoder decoder) {
        this.dib = decoder;
    }
    
    @Override
    public final void draw(GdiRecordRenderer renderer) {
        // The same width and height are given for both the source and the destination area.
        renderer.drawComplexShape(srcY, srcX, width, height, 
                destX, destY, width, height,
                dib,
                rop, null);
    }
    
}
