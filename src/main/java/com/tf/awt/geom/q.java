package com.tf.awt.geom;

/**
 * A point with float coordinates (Point2D.Float).
 */
public class q extends o {
	public float x;
	public float y;

	public q() {
	}

	public q(float x, float y) {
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

	/** Sets the location from float values. */
	public void setLocation(float x, float y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public void setLocation(double x, double y) {
		this.x = (float)x;
		this.y = (float)y;
	}

	@Override
	public String toString() {
		return getClass().getName() + "[x=" + x + ",y=" + y + "]";
	}
}
