/*
 * Extends the 2D point with depth. copy, the copy constructor and copyFrom all carry z, so a
 * CellBounds stays 3D when copied through DataCell's copy method.
 */
package com.tf.cvchart.view.ctrl.coordinates;

/**
 * A point of a 3D chart's space: x, y and the depth z.
 */
public class CellBounds extends DataCell {
	public double z;

	public CellBounds() {
		super();
	}

	public CellBounds(double x, double y, double z) {
		super(x, y);
		this.z = z;
	}

	public CellBounds(CellBounds src) {
		this(src.x, src.y, src.z);
	}

	@Override
	public DataCell copy() {
		return new CellBounds(this);
	}

	/**
	 * Sets the three coordinates (used for sizes: width, height, depth).
	 */
	public void setSize(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Copies the coordinates of src into this point.
	 */
	public void copyFrom(CellBounds src) {
		this.x = src.x;
		this.y = src.y;
		this.z = src.z;
	}
}
