/*
 * Decodes one bit-block-transfer record from the metafile stream and replays it on a renderer.
 * read must run before draw. It fills in the destination and source geometry, the raster
 * operation, the fill colour and the bitmap sizes. When all four source and crop sizes are
 * non-zero, it also configures the DibImageDecoder given to the constructor and lets it pull the
 * bitmap from the same stream. draw tests the same four sizes to choose between drawing the
 * decoded image and filling the destination with the brush colour.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.XForm;
import com.tf.common.imageutil.mf.data.Color2;
import com.tf.common.imageutil.mf.data.Rect2;
import com.tf.common.imageutil.mf.gdi.DibImageDecoder;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;
import java.io.IOException;

public final class BitBltRecord extends Record{

    Rect2 bounds;                                               
    int destX;                                                  
    int destY;                                                  
    int destWidth;                                              
    int destHeight;                                             
    int rasterOp;                                               
    int srcX;                                                   
    int srcY;                                                   

    XForm bitmapHeader;
    
    Color2 brush;
    
    int colorUsage;

    int srcWidth;
    int srcHeight;
    int cropWidth;
    int cropHeight;
    int xForm;
    int yForm;
    
    /**
     * read loads the bitmap into this decoder and draw passes it to the renderer, so the pixels
     * drawn are those of the last readImage call on this instance.
     */
    DibImageDecoder stream;
    
    public BitBltRecord (DibImageDecoder stream){
        this.stream = stream;
    }

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        // Caps further reads at the record size less 8 bytes, so that skipRemaining at the end can
        // move past any bytes in that span that the fields or the decoder left unread.
        in.setLimit(size - 0x08);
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
        colorUsage = in.readInt();
        srcWidth = in.readInt();
        srcHeight = in.readInt();
        cropWidth = in.readInt();
        cropHeight = in.readInt();
        xForm = in.readInt();            
        yForm = in.readInt();   
        
        // A zero in any of the four sizes skips the decoder entirely. For example, srcWidth 0
        // leaves the decoder untouched, and draw then falls back to filling the destination
        // rectangle with brush.
        if (srcWidth != 0 && srcHeight != 0 && cropWidth != 0 && cropHeight != 0){
            stream.setParameters(this.srcWidth, this.srcHeight, this.cropWidth, this.cropHeight, rasterOp, false);
            stream.setTransparentIndex(colorUsage);
            stream.readImage(in);
        }
        
        in.skipRemaining();
    } 
        
    @Override
    public final void draw (GdiRecordRenderer r){
        if (srcWidth != 0 && srcHeight != 0 && cropWidth != 0 && cropHeight != 0){
            // The source offset, the xForm and yForm values and the raster operation go to the
            // renderer together with the decoder that read filled.
            r.drawImage(destX, destY, destWidth, destHeight, srcX, srcY, xForm, yForm, stream, rasterOp);
        } else {
            r.drawRectWithColor(destX, destY, destWidth, destHeight, rasterOp, brush);
        }
    } 
}
