/*
 * Reads a stretched device-independent bitmap record: bounds, destination rectangle, raster op,
 * source position, an XForm, a Bitmap2, usage, four edges and source size. When all four edges are
 * nonzero, the device receives layout and usage and reads the bitmap data; otherwise no bitmap
 * data is read. draw makes the same test to pick canvas.drawStretchedBitmap with the device or
 * canvas.drawImage with the Bitmap2.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.data.Bitmap2;
import com.tf.common.imageutil.mf.data.Rect2;
import com.tf.common.imageutil.mf.data.XForm;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;
import com.tf.common.imageutil.mf.gdi.GdiState;

import java.io.IOException;

/**
 * EMR type binary data의 StretchDIBits type data를 읽어오는 class입니다.
 *
 */
public final class StretchDIBits extends EmrRecord {
    
    int left, top, bottom, right, rasterOp, destX, destY, destW, destH, srcX, srcY, srcW, srcH, usage;
    XForm xform;
    Bitmap2 bitmap;
    Rect2 bounds;
    GdiState device;
    
    public StretchDIBits(GdiState device) {
        this.device = device;
    }
    
    /**
     * 해당 record를 그림
     */
    public final void draw(GdiRenderer canvas) {
        // Must match the test in read: edges 0,5,10,10 take drawImage, since a single zero edge
        // means the device read nothing.
        if( left != 0 && top != 0 && right != 0 && bottom != 0 ) {
            canvas.drawStretchedBitmap( destX, destY, destW, destH, srcX, srcY, srcW, srcH
                    ,device, rasterOp);
        } else {
            canvas.drawImage( destX, destY, destW, destH, rasterOp, bitmap);
        }
    }

    /**
     * 해당 type의 record를 읽어 device에 bitmap 정보를 설정한다.
     */
    public final void read(MetaInputStream reader) throws IOException {
        super.read( reader );
        reader.skip( size - 8 );
        bounds = reader.readRect2();
        destX = reader.readInt(); destY = reader.readInt();
        destW = reader.readInt(); destH = reader.readInt();
        rasterOp = reader.readInt();
        this.srcX = reader.readInt(); this.srcY = reader.readInt();
        // The XForm consumes six floats between srcY and the Bitmap2.
        xform = new XForm ( reader ); bitmap = reader.readBitmap2(); usage = reader.readInt();
        left = reader.readInt(); top = reader.readInt(); right = reader.readInt();
        bottom = reader.readInt();
        this.srcW = reader.readInt(); this.srcH = reader.readInt();
        
        // All four edges must be nonzero; any zero edge skips the device setup and the bitmap
        // read, leaving align as the next step.
        if( left != 0 && top != 0 && right != 0 && bottom != 0 ) {
            device.setBitmapLayout( left, top, right, bottom, rasterOp, false );
            device.setUsage( usage );
            device.readBitmap(reader);
        }
        
        reader.align();
    }
}
