package com.tf.awt.geom;

/**
 * A line segment with double end points (Line2D.Double).
 */
public class k extends Line2D {
	public double x1;
	public double y1;
	public double x2;
	public double y2;

	public k() {
	}

	public k(double x1, double y1, double x2, double y2) {
		setLine(x1, y1, x2, y2);
	}

	public k(Point2D p1, Point2D p2) {
		setLine(p1, p2);
	}

	@Override
	public double getX1() {
		return x1;
	}

	@Override
	public double getY1() {
		return y1;
	}

	@Override
	public double getX2() {
		return x2;
	}

	@Override
	public double getY2() {
		return y2;
	}

	@Override
	public void setLine(double x1, double y1, double x2, double y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}
}
