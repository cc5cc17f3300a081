/*
 * Decodes an EMF record carrying a world transform, and installs that transform on the renderer
 * when the record is played.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.XForm;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_SETWORLDTRANSFORM.
 */
public final class SetWorldTransformRecord extends Record {

    XForm xform;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        // The XForm constructor reads its own values from the stream within the size - 8 limit; a
        // standard 32-byte record leaves 24 bytes, six 4-byte values.
        xform = new XForm(in);
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.setWorldTransform(xform);
    }
}
