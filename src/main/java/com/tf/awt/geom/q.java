package com.tf.awt.geom;

/**
 * A point with float coordinates (Point2D.Float).
 */
public class q extends o {
	public float a;
	public float b;

	public q() {
	}

	public q(float x, float y) {
		this.a = x;
		this.b = y;
	}

	@Override
	public double a() {
		return a;
	}

	@Override
	public double b() {
		return b;
	}

	/** Sets the location from float values. */
	public void a(float x, float y) {
		this.a = x;
		this.b = y;
	}

	@Override
	public void a(double x, double y) {
		this.a = (float)x;
		this.b = (float)y;
	}

	@Override
	public String toString() {
		return getClass().getName() + "[x=" + a + ",y=" + b + "]";
	}
}
