package com.tf.common.imageutil.metafile;

/**
 * A record that draws (lines, shapes, text, bitmaps) rather than setting state; MetaFileRenderer
 * starts a new drawing on the renderer when a state record follows drawing records.
 */
public interface DrawingRecord extends MetaRecord {
}
