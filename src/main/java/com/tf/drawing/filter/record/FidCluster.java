/*
 * Holds one shape ID cluster entry as two public fields: the owning drawing and the count of taken
 * IDs.
 */
package com.tf.drawing.filter.record;

import java.io.Serializable;

/**
 * An OfficeArtIDCL of the drawing group record: a cluster of 1024 shape IDs and the drawing that
 * owns it.
 */
public class FidCluster implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the drawing that owns the cluster */
    public int drawingGroupId;

    /** the number of shape IDs of the cluster that are taken, plus one */
    public int shapeCount;
}
