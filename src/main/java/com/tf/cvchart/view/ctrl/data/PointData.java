/*
 * Pairs a segment with the series it belongs to. Both constructors build a new Line2D.Double from
 * the given ends and leave pointIndex at -1 for the caller to set.
 */
package com.tf.cvchart.view.ctrl.data;

import com.tf.awt.geom.Line2D;
import com.tf.awt.geom.Point2D;

/**
 * A line segment of a geometry controller (drop line, high-low line, series line) with the series
 * and point it belongs to (-1 when it belongs to none).
 */
public class PointData {

	public int seriesIndex;

	public int pointIndex = -1;

	public Line2D.Double shape;

	public PointData(int seriesIndex, double startX, double startY, double endX, double endY) {
		this.seriesIndex = seriesIndex;
		this.shape = new Line2D.Double(startX, startY, endX, endY);
	}

	public PointData(int seriesIndex, Point2D start, Point2D end) {
		this.seriesIndex = seriesIndex;
		this.shape = new Line2D.Double(start, end);
	}
}
