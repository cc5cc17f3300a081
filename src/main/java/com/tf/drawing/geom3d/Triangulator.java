package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.collection.FloatList;
import com.tf.drawing.geom3d.collection.IntList;
import com.tf.drawing.geom3d.model.PointList;
import com.tf.drawing.geom3d.model.Triangle;

import java.util.List;

/**
 * A triangulator interface functionality
 */
public interface Triangulator {    
    /**
     * Takes the contour as separate X and Y lists.
     */
    public IntList triangulatePoints(final FloatList x, final FloatList y);
	
	/** Triangulates the given contour and returns the result as a list of triangles.
	 * @param points The points of the contour
	 * @return The list of triangles */
	public List<Triangle> triangulateLoop(final PointList points);

	/** Triangulates the given contour. Returns a list containing the index numbers of vertices of triangles,
	 * three per triangle.
	 * @param points The points of the contour
	 * @return the list containing the index numbers of vertices of triangles */
	public IntList buildIndices(final PointList points);
}
