/*
 * Base class of the EMR records. Its read consumes and stores the 4-byte size, and every subclass
 * calls super.read first so that its setLimit(size - 8) has the value.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;

import java.io.IOException;

/**
 * An EMF record after its type: read() takes the record's size in bytes (type and size included);
 * the subclass limits the stream to the rest of the record, reads its parameters and skips what
 * it leaves.
 */
public abstract class Record implements MetaRecord {

    /**
     * The whole record length in bytes; it is not checked here.
     */
    protected int size;

    @Override
    public void read(MetaInputStream in) throws IOException {
        size = in.readInt();
    }
}
