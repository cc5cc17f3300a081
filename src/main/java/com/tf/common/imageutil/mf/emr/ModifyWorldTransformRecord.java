/*
 * Reads a transform, then a mode word, and passes both unchanged to the renderer. The renderer
 * combines the transform with its current one according to the mode values listed in the class
 * comment.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.XForm;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_MODIFYWORLDTRANSFORM: MWT_IDENTITY 1, MWT_LEFTMULTIPLY 2, MWT_RIGHTMULTIPLY 3, MWT_SET 4.
 */
public final class ModifyWorldTransformRecord extends Record {

    XForm xform;
    int mode;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        // In the record the transform comes before the mode, so the reads must stay in this order,
        // XForm then int.
        xform = new XForm(in);
        mode = in.readInt();
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.modifyWorldTransform(xform, mode);
    }
}
