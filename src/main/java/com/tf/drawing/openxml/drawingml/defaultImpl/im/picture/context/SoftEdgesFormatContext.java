package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.SoftEdgesFormat;

/**
 * The soft edges effect (a:softEdge) read for a picture import; null fields were not given.
 */
public class SoftEdgesFormatContext {

    /** the radius of the soft edges, in EMUs */
    public Long radius = null;
    /** the format built from this context, once */
    public SoftEdgesFormat softEdgeFormat = null;
}
