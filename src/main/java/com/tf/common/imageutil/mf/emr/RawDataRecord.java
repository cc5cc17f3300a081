/*
 * Reads a record whose body is a length-prefixed block of bytes and keeps the bytes without
 * drawing anything.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;
import java.io.IOException;

public final class RawDataRecord extends Record{
    static int instanceCount;                              
    int dataSize;                                               
    byte[] data;                                                

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 0x08);
        dataSize = in.readInt();              
        // dataSize must lie between 0 and the record size less 8, compared in long. For example,
        // size 20 allows at most 12 bytes, and a negative length throws before readBytes is
        // reached.
        if (dataSize < 0 || dataSize > (long) size - 0x08) {
            throw new IOException("Invalid data size");
        }
        data = in.readBytes(dataSize);
        in.skipRemaining();
    } 
    
    @Override
    public final void draw(GdiRecordRenderer r) {
        /* Do Nothing */
    }
}
