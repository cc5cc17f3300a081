/*
 * Builds a Polygon3D whose inherited points array is filled with pointNumber fresh
 * IndexedCoordinate objects, next to an empty Segment list that getSegmentValue reads by position.
 */
package com.tf.cvchart.view.ctrl.chart3d;

import com.tf.cvchart.view.ctrl.coordinates.IndexedCoordinate;

import java.util.ArrayList;

public final class PointSet extends Polygon3D {
	
	public ArrayList<Segment> segments;
	
	

	/**
	 * @param pointNumber
	 */
	public PointSet(int pointNumber) {
		super();
		points = new IndexedCoordinate[pointNumber];
		this.segments = new ArrayList<Segment>();
		initPoints();
	}

	private void initPoints() {
		for (int i = 0; i < points.length; i++) {
			points[i] = new IndexedCoordinate();
		}
	}

	public final int getSegmentValue(int i) {
		return this.segments.get(i).value;
	}
	
}
