/*
 * Reads a bitmap block-transfer record: bounds, destination rectangle, blend bytes, an XForm, a
 * Bitmap2 and layout ints. The layout, usage and blend values go to the GdiState given at
 * construction, which then reads the bitmap data from the same stream. draw sends the destination
 * rectangle, that device and the bitmap to canvas.drawBitmap with zero source values and a fixed
 * raster operation constant.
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
 * EMR type binary data의 bitBlt type data를 읽어오는 class입니다.
 *
 */
public final class BitBlt extends EmrRecord {
    
    int cx, cy, left, top, bottom, right, dstX, dstY, dstW, dstH, srcX, srcY, srcW, srcH;
    byte blendOp, blendFlags;
    XForm xform;
    Bitmap2 bitmap;
    Rect2 bounds;
    /**
     * Supplied by the caller and written during read; draw passes the same object to the canvas.
     */
    GdiState device;
    
    public BitBlt(GdiState device) {
        this.device = device;
    }
    
    /**
     * 해당 record를 그림
     */
    public final void draw(GdiRenderer canvas) {
        System.err.println("Not implemented yet");
        canvas.drawBitmap( dstX, dstY, dstW, dstH, 0, 0, 0, 0, device, 0xCC0020 , bitmap);
    }

    /**
     * 해당 type의 record를 읽어 device에 bitmap 정보를 설정한다.
     */
    public final void read(MetaInputStream reader) throws IOException {
        super.read( reader );
        reader.skip( size - 8 );

        bounds = reader.readRect2();
        dstX = reader.readInt(); dstY = reader.readInt();
        dstW = reader.readInt(); dstH = reader.readInt();

        // Two bytes are read and dropped before the blend operation and flags.
        reader.readByte(); reader.readByte();
        blendOp = reader.readByte(); blendFlags = reader.readByte();

        srcY = reader.readInt(); srcW = reader.readInt();
        xform = new XForm ( reader ); bitmap = reader.readBitmap2();
        // srcH is read here and later passed to device.setUsage.
        srcH = reader.readInt(); left = reader.readInt(); top = reader.readInt(); right = reader.readInt();
        bottom = reader.readInt(); cx = reader.readInt(); cy = reader.readInt(); 
        
        // Layout, usage and blend are set before device.readBitmap, which reads from where these
        // fields end, just after cy.
        device.setBitmapLayout( left, top, right, bottom, srcX, false );
        device.setUsage( srcH );
        device.setBlend( blendOp, blendFlags );
        
        device.readBitmap(reader);
        
        reader.align();
    }
}
