/*
 * Reads one value with readShort into index and passes it unchanged to the renderer's deleteObject
 * when drawn. read must come first, or index stays 0.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_DELETEOBJECT (0x01F0): frees the object table slot.
 */
public final class Record496 implements MetaRecord {

    private int index;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        index = in.readShort();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.deleteObject(index);
    }
}
