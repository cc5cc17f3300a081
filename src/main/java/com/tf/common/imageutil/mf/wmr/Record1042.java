/*
 * Decodes a WMF record of four 16-bit terms, and hands them as a numerator and denominator for x
 * and for y to the renderer's viewport-extent scaling.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_SCALEVIEWPORTEXT (0x0412): scales the viewport extent.
 */
public final class Record1042 implements MetaRecord {

    private int xNum;
    private int xDenom;
    private int yNum;
    private int yDenom;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        // The terms come in reverse order, as stored in the file; xNum 3 with xDenom 1 triples an
        // x extent of 200 to 600.
        yDenom = in.readShort();
        yNum = in.readShort();
        xDenom = in.readShort();
        xNum = in.readShort();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.scaleViewportExt(xNum, xDenom, yNum, yDenom);
    }
}
