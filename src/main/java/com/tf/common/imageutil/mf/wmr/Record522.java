/*
 * Reads two shorts only so that the stream moves past the record's data. draw never touches the
 * renderer, so both values end up kept but without effect.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_SETTEXTJUSTIFICATION (0x020A): extra space for break characters; the renderer has no justification, the record is read and passed over.
 */
public final class Record522 implements MetaRecord {

    private int breakExtra;
    private int breakCount;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        // The count precedes the extra space in the record, which is why it is read first even
        // though the fields are declared the other way round.
        breakCount = in.readShort();
        breakExtra = in.readShort();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        // no justification in the renderer
    }
}
