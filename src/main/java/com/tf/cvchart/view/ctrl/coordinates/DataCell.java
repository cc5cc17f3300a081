/*
 * A mutable 2D point; copy returns a new, separate object, and subclasses override it to keep
 * their extra coordinates.
 */
package com.tf.cvchart.view.ctrl.coordinates;

/**
 * A point of the chart's data space (x, y); {@link CellBounds} adds the depth of 3D charts.
 */
public class DataCell {
	public double x;
	public double y;

	public DataCell() {
	}

	public DataCell(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * @return a new point with the same coordinates
	 */
	public DataCell copy() {
		return new DataCell(x, y);
	}
}
