/*
 * Decodes a DIB bit-block-transfer record whose bitmap part is optional, judged only by the record
 * size, and replays it. read always takes the bounds, the destination and source geometry, the
 * raster operation and the brush colour. Only records longer than 0x64 bytes also carry colour
 * usage, source and crop sizes and the pixels, and these go into the shared DibImageDecoder. draw
 * repeats the same size test to choose between drawing a shape from the decoder and drawing a
 * plain coloured rectangle.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.XForm;
import com.tf.common.imageutil.mf.data.Color2;
import com.tf.common.imageutil.mf.data.Rect2;
import com.tf.common.imageutil.mf.gdi.DibImageDecoder;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;
import java.io.IOException;

public final class DibBitBltRecord extends Record{
    
    int  destX, destY; 
    
    int destWidth; 
    
    int destHeight; 
    
    int rasterOp; 
    
    int srcX, srcY; 

    int colorUsage;

    int srcWidth;
    int srcHeight;
    int cropWidth;
    int cropHeight;

    XForm bitmapHeader;
    
    Color2 brush;
    
    Rect2 bounds;

    int recordSize;
    
    DibImageDecoder stream;
    
    public DibBitBltRecord (DibImageDecoder stream){
        this.stream = stream;
    }

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        recordSize = size;
        in.setLimit(recordSize - 0x08);
        bounds = in.readBounds();
        destX = in.readInt(); 
        destY = in.readInt(); 
        destWidth = in.readInt();
        destHeight = in.readInt();
        rasterOp = in.readInt();
        srcX = in.readInt();
        srcY = in.readInt();
        bitmapHeader = new XForm(in);
        brush = in.readColorRef();
        // For example, a 100-byte record fails this test (0x64 is 100), so only the fixed fields
        // are read and draw fills a rectangle. A record of 101 bytes or more reads the extra
        // fields and passes the rest to the decoder. Unlike BitBltRecord, zero source or crop
        // sizes are still handed to the decoder here.
        if ( recordSize > 0x64 ) {
            
            colorUsage = in.readInt();           
            
            srcWidth = in.readInt();
            srcHeight = in.readInt();
            cropWidth = in.readInt();
            cropHeight = in.readInt();
            
            stream.setParameters(this.srcWidth, this.srcHeight, this.cropWidth, this.cropHeight, rasterOp, false);
            stream.setTransparentIndex(colorUsage);
            stream.readImage(in);
            
        }
        in.skipRemaining();
    } 
        
    @Override
    public final void draw (GdiRecordRenderer r){
        if (recordSize > 0x64){
            // The source offsets and transform values are passed as zero. The decoded image, the
            // raster operation and the brush all go to the renderer in one call.
            r.drawComplexShape(destX, destY, destWidth, destHeight, 0, 0, 0, 0, stream, rasterOp, brush);
        } else {
            r.drawRectWithColor(destX, destY, destWidth, destHeight, rasterOp, brush);
        }
    } 
}
