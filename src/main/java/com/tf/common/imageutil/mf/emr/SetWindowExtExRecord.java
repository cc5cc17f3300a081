/*
 * Decodes an EMF record carrying a width and a height. The extent field is public so other code
 * can read it once read returns, and draw passes its width and height to the renderer.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.Dim;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_SETWINDOWEXTEX: the window extent; the loader keeps it as the picture's window size.
 */
public final class SetWindowExtExRecord extends Record {

    public Dim extent;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        // readDim yields the two values as a Dim, and draw reads extent.width and extent.height
        // from it, so draw must not run before read.
        extent = in.readDim();
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.lineTo(extent.width, extent.height);
    }
}
