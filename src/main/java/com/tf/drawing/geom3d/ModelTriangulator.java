package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.model.Mesh;
import com.tf.drawing.geom3d.model.PointList;

/**
 * Builds the triangle mesh of a bevel (cap) from one closed outline.
 */
public interface ModelTriangulator {

    /**
     * @param points the outline at z = 0, in twips
     * @param width how far the bevel reaches in from the outline
     * @param height how high the bevel rises over that distance
     * @param depth the z at which the bevel starts
     * @param setExtrusionAndFill true for the front cap (rising towards the viewer), false for the back
     * @param leftHanded true to flip the winding of every triangle
     * @return the mesh, or null for an outline of fewer than three points
     */
    Mesh triangulate(PointList points, int width, int height, int depth, boolean setExtrusionAndFill,
            boolean leftHanded);
}
