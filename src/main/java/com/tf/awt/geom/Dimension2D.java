/*
 * Holds a width and a height as doubles that can be read, set together and copied.
 */
package com.tf.awt.geom;

/**
 * A width and height in double precision (Dimension2D).
 */
public class Dimension2D implements Cloneable {
	protected double width;
	protected double height;

	public Dimension2D() {
	}

	public Dimension2D(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public void setSize(double width, double height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public Object clone() {
		// Object.clone copies both doubles. The class implements Cloneable, so the catch is not
		// expected to run.
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new InternalError();
		}
	}
}
