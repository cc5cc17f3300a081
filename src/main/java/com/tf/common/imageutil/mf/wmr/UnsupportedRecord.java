/*
 * Stands in for record kinds that have no handler: read consumes nothing and draw does nothing, so
 * the name given to the constructor shows up only in toString.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

/**
 * Unsupported record
 */
public final class UnsupportedRecord implements MetaRecord {
    
    private String name;
    
    public UnsupportedRecord(String name) {
        this.name = name;
    }
    
    @Override
    public final void read(MetaInputStream in) {
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
    }
    
    @Override
    public final String toString() {
        return "[Unsupported Record] name = " + name;
    }
}
