package com.tf.awt.geom;

/**
 * A point with double coordinates (Point2D.Double).
 */
public class p extends o {
	public double a;
	public double b;

	public p() {
	}

	public p(double x, double y) {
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

	@Override
	public void a(double x, double y) {
		this.a = x;
		this.b = y;
	}

	@Override
	public String toString() {
		return getClass().getName() + "[x=" + a + ",y=" + b + "]";
	}
}
