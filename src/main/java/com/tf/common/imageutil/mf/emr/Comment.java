/*
 * Reads a data block whose length is the first integer of the body and keeps the bytes. draw does
 * nothing, so the record only advances the stream.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;
import java.io.IOException;

public final class Comment extends EmrRecord {
    static int instanceCount = 0;

    int dataLength;

    byte[] data;

    @Override
    public final void draw(GdiRenderer context) {
    }

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(this.size - 8);
        dataLength = (int) in.readInt();
        // Rejects a negative length, or one larger than the whole record, before allocating. For
        // example, size 20 allows at most 20.
        if (dataLength < 0 || dataLength > this.size) {
            throw new IOException("Invalid comment length: " + dataLength);
        }
        data = (byte[]) in.readBytes(dataLength);
        in.endRecord();
    }
}
