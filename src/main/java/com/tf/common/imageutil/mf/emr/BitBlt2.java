/*
 * Parses a bitmap record made of a rectangle, seven integers, an XForm and a bitmap. When the
 * record is longer than 100 bytes, five more integers follow; they configure and fill the shared
 * GdiState. draw repeats the same size test, so it takes the GdiState path only when that data was
 * actually read.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.data.Bitmap2;
import com.tf.common.imageutil.mf.data.Rect2;
import com.tf.common.imageutil.mf.data.XForm;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;
import com.tf.common.imageutil.mf.gdi.GdiState;
import java.io.IOException;

public final class BitBlt2 extends EmrRecord {
    int left;
    int top;
    int right;
    int bottom;
    int destX;
    int destY;
    int destWidth;
    int srcX;
    int srcY;
    int srcWidth;
    int srcHeight;
    int rasterOp;
    XForm bitmapInfo;
    Bitmap2 colorInfo;
    Rect2 xform;
    int recordSize;
    GdiState gdiState;

    public BitBlt2(GdiState gdiState) {
        this.gdiState = gdiState;
    }

    @Override
    public final void draw(GdiRenderer context) {
        // Records over 100 bytes carry the GdiState data read above, so they go through
        // drawBitmapWithColor with that state; shorter ones use drawImage.
        if (this.recordSize > 100) {
            int x = this.left;
            int y = this.top;
            int width = this.right;
            int height = this.bottom;

            context.drawBitmapWithColor(x, y, width, height, 0, 0, 0, 0, gdiState, destX, colorInfo);
        } else {
            // Normal bitmap
            context.drawImage(left, top, right, bottom, destX, colorInfo);
        }
    }

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        // Kept separately so draw can repeat the size test made here.
        recordSize = this.size;
        in.setLimit(recordSize - 8);
        xform = in.readRect();
        left = in.readInt();
        top = in.readInt();
        right = in.readInt();
        bottom = in.readInt();
        destX = in.readInt();
        destY = in.readInt();
        destWidth = in.readInt();
        bitmapInfo = new XForm(in);
        colorInfo = in.readBitmap();
        // Only records longer than 100 bytes hold the five trailing integers and GdiState data;
        // for shorter ones these fields stay 0.
        if (recordSize > 100) {
            srcX = in.readInt();
            srcY = in.readInt();
            srcWidth = in.readInt();
            srcHeight = in.readInt();
            rasterOp = in.readInt();
            // setFrame and setIndex must both come before gdiState.read, which parses from the
            // current position within the limit set above.
            gdiState.setFrame(srcY, srcWidth, srcHeight, rasterOp, destX, false);
            gdiState.setIndex(srcX);
            gdiState.read(in);
        }
        in.endRecord();
    }
}
