/*
 * Reads a leading integer, four more integers and a BitmapInfo. On draw, only the leading integer
 * and the BitmapInfo go to setBrushData. The four other integers stay on the record without
 * reaching the renderer.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.data.BitmapInfo;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;
import java.io.IOException;

public final class PolyBezier extends EmrRecord {
    int type;

    int left;

    int top;

    int right;

    int bottom;

    BitmapInfo bitmapInfo;

    @Override
    public final void draw(GdiRenderer context) {
        context.setBrushData(type, bitmapInfo);
    }

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(this.size - 8);
        type = (int) in.readInt();
        left = (int) in.readInt();
        top = (int) in.readInt();
        right = (int) in.readInt();
        bottom = (int) in.readInt();
        // BitmapInfo parses from byte 28 of the record: the 8 header bytes plus five 4-byte
        // integers.
        bitmapInfo = new BitmapInfo(in);
        in.endRecord();
    }
}
