package com.tf.awt.geom;

/**
 * A point with double coordinates (Point2D.Double).
 */
public class p extends o {
	public double x;
	public double y;

	public p() {
	}

	public p(double x, double y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public double getX() {
		return x;
	}

	@Override
	public double getY() {
		return y;
	}

	@Override
	public void setLocation(double x, double y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return getClass().getName() + "[x=" + x + ",y=" + y + "]";
	}
}
