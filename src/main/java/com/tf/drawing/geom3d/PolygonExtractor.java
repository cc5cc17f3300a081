/*
 * Converts a Geometry into the point loops that callers then triangulate.
 */
package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.model.Geometry;
import com.tf.drawing.geom3d.model.PointList;

import java.util.List;

public interface PolygonExtractor {
	public List<PointList> extractPolygons(final Geometry geom);
}
