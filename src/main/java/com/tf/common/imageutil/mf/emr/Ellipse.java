/*
 * Reads six integers and skips any bytes the third integer places past them. When the body is
 * longer than 24 bytes, it then configures and fills the shared GdiState. draw passes the first
 * integer with that GdiState to setStyleAt, so read must run first.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;
import com.tf.common.imageutil.mf.gdi.GdiState;
import java.io.IOException;

public final class Ellipse extends EmrRecord {
    int left;

    int top;

    int right;

    int bottom;

    int startX;

    int startY;

    int recordSize;

    int skipBytes;

    GdiState gdi;

    public Ellipse(GdiState gdi) {
        this.gdi = gdi;
    }

    @Override
    public final void draw(GdiRenderer context) {
        context.setStyleAt(left, gdi);
    }

    @Override
    public final void read(MetaInputStream context) throws IOException {
        super.read(context);
        // size less the 8 header bytes; it is reused below to decide whether GdiState data
        // follows.
        recordSize = size - 8;
        context.setLimit(recordSize);
        left = (int) context.readInt();
        top = (int) context.readInt();
        right = (int) context.readInt();
        bottom = (int) context.readInt();
        startX = (int) context.readInt();
        startY = (int) context.readInt();
        // Skips right - 32 bytes as whole ints. For example, right = 44 skips three ints, and a
        // remainder not divisible by 4 is dropped, so 46 also skips only 12 bytes.
        if ((skipBytes = right - 32) > 0) {
            for (int i = 0; i < skipBytes / 4; i++) {
                context.readInt();
            }
        }
        // A body of exactly 24 bytes holds only the six integers; anything longer carries GdiState
        // data.
        if (recordSize > 24) {
            // The frame comes from right, bottom, startX and startY, with -1 and true fixed for
            // this record. setIndex and then read must follow in this order.
            gdi.setFrame(right, bottom, startX, startY, -1, true);
            gdi.setIndex(top);
            gdi.read(context);
        }
        context.endRecord();
    }
}
