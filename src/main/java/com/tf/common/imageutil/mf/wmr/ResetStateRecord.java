package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

/**
 * this class represents a WMF command which takes no arguments and resets state
 * of GDI engine.
 */
public final class ResetStateRecord implements MetaRecord {
    
    @Override
    public final void read(MetaInputStream in) {
    // no argument to read
    }
    
    @Override
    public final void draw(GdiRecordRenderer renderer) {
        // Draws nothing; it only tells the renderer to reset its state, so the state change is the
        // record's whole effect.
        renderer.resetState();
    }

    @Override
    public final String toString() {
        // Prints only the runtime class name in brackets, since this record carries no fields to
        // report.
        return "[" + getClass().getName() + "]";
    }
    
}
