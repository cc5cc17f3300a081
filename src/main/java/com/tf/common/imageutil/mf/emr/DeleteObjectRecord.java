/*
 * Reads one slot index and asks the renderer to delete the object in it.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_DELETEOBJECT: frees a table slot.
 */
public final class DeleteObjectRecord extends Record {

    int index;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        // The index is the only field; any further body bytes are skipped below.
        index = in.readInt();
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.deleteObject(index);
    }
}
