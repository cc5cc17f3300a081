/*
 * Holds a cell's 3D corner points as mutable IndexedCoordinate objects, together with its drawing
 * flags. setPoint writes into the existing point objects rather than replacing them, so a point
 * taken from pointAt sees later changes.
 */
package com.tf.cvchart.view.ctrl.chart3d;

import com.tf.cvchart.view.ctrl.coordinates.CellBounds;
import com.tf.cvchart.view.ctrl.coordinates.IndexedCoordinate;

/**
 * The corner points of one cell (a bar, a slice, a strip) of a 3D chart, with the flags that
 * decide which of its faces are drawn.
 */
public class Polygon3D {
	/** the corner points; none is null once the polygon is built */
	public IndexedCoordinate[] points;

	/** the cell is clipped: faces that face forward are hidden instead of those that don't */
	public boolean flagged;

	/** the cell starts a wall (its first face is drawn) */
	public boolean wallStart;

	/** the cell ends a wall (its last face is drawn) */
	public boolean wallEnd;

	/** the cell is joined to the cell on its left */
	public boolean leftJoined;

	/** the cell is joined to the cell on its right */
	public boolean rightJoined;

	/** the cell is drawn */
	public boolean visible = true;

	/** the cell's value lies beyond the value axis' crossing point */
	public boolean beyondOrigin;

	/**
	 * Leaves points null; a subclass using this constructor must fill the array before size or
	 * pointAt is called.
	 */
	protected Polygon3D() {
	}

	public Polygon3D(int pointNumber) {
		points = new IndexedCoordinate[pointNumber];
		// Every slot gets its own object, so setPoint can write into it at once.
		for (int i = 0; i < pointNumber; i++) {
			points[i] = new IndexedCoordinate();
		}
	}

	/**
	 * @return the number of corner points
	 */
	public int size() {
		return points.length;
	}

	/**
	 * @return the i-th corner point
	 */
	public IndexedCoordinate pointAt(int i) {
		return points[i];
	}

	/**
	 * Sets the coordinates of the i-th corner point.
	 */
	public void setPoint(int i, double x, double y, double z) {
		IndexedCoordinate pt = points[i];
		pt.x = x;
		pt.y = y;
		pt.z = z;
	}

	/**
	 * Copies the coordinates of src into the i-th corner point.
	 */
	public void setPoint(int i, CellBounds src) {
		// Copies the values through copyFrom, so later changes to src do not reach the polygon.
		points[i].copyFrom(src);
	}
}
