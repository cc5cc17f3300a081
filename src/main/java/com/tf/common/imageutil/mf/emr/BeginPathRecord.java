/*
 * A parameter-free record: read only skips its body and draw calls renderer.beginPath.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_BEGINPATH: opens a path bracket.
 */
public final class BeginPathRecord extends Record {

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        // Limiting then skipping consumes any body bytes a writer put in, keeping the stream
        // aligned on the next record.
        in.setLimit(size - 8);
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.beginPath();
    }
}
