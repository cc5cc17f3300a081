package com.tf.drawing.geom3d.model;

import com.tf.drawing.geom3d.collection.ByteList;
import com.tf.drawing.geom3d.collection.FloatList;
import com.tf.drawing.geom3d.collection.IntList;

/**
 * One closed outline of a shape's path, to be extruded into a 3D model: its points with the kind
 * of each (1 a line end, 2 a quadratic and 3 a cubic curve point), and what the extrusion builds
 * from it.
 */
public class Contour {

    /** the x coordinates of the points */
    public FloatList xPoints = new FloatList();
    /** the y coordinates of the points */
    public FloatList yPoints = new FloatList();
    /** the kind of each point */
    public ByteList pointTypes = new ByteList();
    /** the number of points once the curves are flattened to their end points */
    public int flattenedSize;
    /** the depth of the extrusion */
    public int extrusionDepth;
    /** the bevel at the front */
    public Mesh frontMesh;
    /** the bevel at the back */
    public Mesh backMesh;
    /** the box of the whole model (bevels and extrusion) */
    public com.tf.drawing.geom3d.Bounds3D bounds;
    /** the triangles of the flat face, three point indices each */
    public IntList triangleIndices;
}
