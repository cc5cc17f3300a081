/*
 * Reads six integers, skips any bytes the third integer places past them, then lets the shared
 * GdiState take its index from the second integer and read its own data. At draw time the first
 * integer and that same GdiState go to setDrawMode, so read must run before draw.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;
import com.tf.common.imageutil.mf.gdi.GdiState;
import java.io.IOException;

public final class Arc2 extends EmrRecord {
    int left;

    int top;

    int right;

    int bottom;

    int startX;

    int startY;

    GdiState gdi;

    public Arc2(GdiState gdi) {
        this.gdi = gdi;
    }

    @Override
    public final void draw(GdiRenderer context) {
        context.setDrawMode(left, gdi);
    }

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(this.size - 8);
        left = (int) in.readInt();
        top = (int) in.readInt();
        right = (int) in.readInt();
        bottom = (int) in.readInt();
        startX = (int) in.readInt();
        startY = (int) in.readInt();
        // Skips right - 32 bytes, where 32 is the 8 header bytes plus six 4-byte fields. For
        // example, right = 40 skips 8 bytes, and 32 or less skips nothing.
        int skipBytes = right - 32;
        if (skipBytes > 0) {
            in.readBytes(skipBytes);
        }
        // setIndex must come before gdi.read, which parses from the current position inside the
        // limit set above.
        gdi.setIndex(top);
        gdi.read(in);
        in.endRecord();
    }
}
