package com.tf.awt.geom;

/**
 * A line segment; the members are those of j. Double is k under its standard name.
 */
public abstract class Line2D extends j {

	protected Line2D() {
	}

	public static class Double extends k {
		public Double() {
		}

		public Double(double x1, double y1, double x2, double y2) {
			super(x1, y1, x2, y2);
		}

		public Double(Point2D p1, Point2D p2) {
			super(p1, p2);
		}
	}
}
