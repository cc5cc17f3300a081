/*
 * Reads a stretched bitmap copy: bounds, destination and source positions, source size, layout
 * edges, usage, raster operation and destination size. Layout and usage go to the GdiState from
 * the constructor. Negative destination coordinates are clamped to 0 and a flag is sent to that
 * device, which then reads the bitmap data. draw hands all eight coordinates, the device and the
 * raster operation to canvas.drawBitmapCopy.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.data.Rect2;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;
import com.tf.common.imageutil.mf.gdi.GdiState;

import java.io.IOException;

/**
 * EMR type binary data의 strechBlt type data를 읽어오는 class입니다.
 *
 */
public final class StretchBlt extends EmrRecord {

    int destX, destY, destW, destH, srcX, srcY, srcW, srcH, usage, rasterOp,
        boundsLeft, boundsTop, boundsRight, boundsBottom;
    Rect2 bounds;
    private GdiState device;

    /**
     * Constructor for StretchBlt.
     */
    public StretchBlt(GdiState device) {
        this.device = device;
    }

    /**
     * 해당 record를 그림
     */
    public final void draw(GdiRenderer canvas) {
        canvas.drawBitmapCopy( destX, destY, destW, destH, srcX, srcY, srcW, srcH
                    ,device, rasterOp);
    }

    /**
     * 해당 type의 record를 읽어 device에 bitmap 정보를 설정한다.
     */
    public final void read(MetaInputStream reader) throws IOException {
        super.read( reader );
        reader.skip( size - 8 );
        bounds = reader.readRect2();
        
        // The stream order differs from the draw call: destination position, source position and
        // size, edges, usage, raster op, and destination size last.
        this.destX = reader.readInt(); this.destY = reader.readInt();
        this.srcX = reader.readInt(); this.srcY = reader.readInt();
        this.srcW = reader.readInt(); this.srcH = reader.readInt();

        boundsLeft = reader.readInt(); boundsTop = reader.readInt(); boundsRight = reader.readInt();
        boundsBottom = reader.readInt(); usage = reader.readInt(); rasterOp = reader.readInt();
        this.destW = reader.readInt(); this.destH = reader.readInt();

        // The raster operation is passed as the layout call's fifth argument.
        device.setBitmapLayout( this.boundsLeft, this.boundsTop, this.boundsRight, this.boundsBottom, (int)this.rasterOp, false );
        device.setUsage( this.usage );

        // 음수 좌표는 0으로 바꾸고 그 사실을 device에 알림
        if( destY < 0 ) {
            // Example: destY -4 becomes 0 and the device gets setOffsetFlags(true, false); if
            // destX is also negative, it then gets setOffsetFlags(false, true) as well.
            destY = 0;
            device.setOffsetFlags( true, false );
        }

        if( destX < 0 ) {
            destX = 0;
            device.setOffsetFlags( false, true );
        }

        // Bitmap data is read only after layout, usage and offset flags are on the device.
        device.readBitmap(reader);
        
        reader.align();
    }
}
