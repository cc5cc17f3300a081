/*
 * Reads the centre, radius and two float angles of EMR_ANGLEARC and passes them unchanged to the
 * renderer's drawArcWithRadii.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.DrawingRecord;
import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_ANGLEARC: a line from the current position and an arc of a circle.
 */
public final class AngleArcRecord extends Record implements DrawingRecord {

    int x;
    int y;
    int radius;
    float start;
    float sweep;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        // The limit excludes the 8-byte header super.read consumed, so skipRemaining stops at the
        // record's end.
        in.setLimit(size - 8);
        x = in.readInt();
        y = in.readInt();
        radius = in.readInt();
        // Start and sweep are 32-bit floats, unlike the integer centre and radius.
        start = in.readFloat();
        sweep = in.readFloat();
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.drawArcWithRadii(x, y, radius, start, sweep);
    }
}
