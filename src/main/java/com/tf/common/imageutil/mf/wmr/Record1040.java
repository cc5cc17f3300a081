/*
 * Decodes a WMF record of four 16-bit scale terms, and passes the x and y ratios to the renderer's
 * window-extent scaling when the record is played.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_SCALEWINDOWEXT (0x0410): scales the window extent by xNum/xDenom, yNum/yDenom.
 */
public final class Record1040 implements MetaRecord {

    private int xNum;
    private int xDenom;
    private int yNum;
    private int yDenom;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        // The terms are stored last argument first: yDenom, yNum, xDenom, xNum. With xNum 1 and
        // xDenom 2, an extent of 1000 becomes 500.
        yDenom = in.readShort();
        yNum = in.readShort();
        xDenom = in.readShort();
        xNum = in.readShort();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.scaleWindowExt(xNum, xDenom, yNum, yDenom);
    }
}
