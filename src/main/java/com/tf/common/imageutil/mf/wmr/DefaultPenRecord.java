package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

/**
 * this class represents a WMF command which takes no argument and selects
 * default pen
 */
public final class DefaultPenRecord implements MetaRecord {

    @Override
    public final void read(MetaInputStream in) {
        // no argument to read
    }
    
    @Override
    public final void draw(GdiRecordRenderer renderer) {
        // Draws nothing; it only makes the renderer select its default pen.
        renderer.setDefaultPen();
    };
    
}
