package com.tf.drawing.vml;

/**
 * Reads the segments of a VML path.
 */
public interface VmlPathDecoder {

    /**
     * @return the segments of the path
     */
    PathSegment[] parse();
}
