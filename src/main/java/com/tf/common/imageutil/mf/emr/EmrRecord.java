/*
 * Base for EMF records: read takes the leading size int, and draw does nothing unless a subclass
 * overrides it.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.MetaRecord;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.io.IOException;

/**
 * A class that reads the EMR Record.
 */
public class EmrRecord implements MetaRecord {

    /**
     * Set by read; every subclass reads it through super.read and then calls reader.skip with size
     * minus 8.
     */
    int size;
    
    /**
     * 해당 record를 그림
     */
    public void draw( GdiRenderer canvas ) { }

    /**
     * record의 크기를 읽는다.
     */
    public void read( MetaInputStream reader ) throws IOException {
        size = reader.readInt();
    }
}
