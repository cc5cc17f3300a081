/*
 * Models a line segment through four abstract coordinate accessors, with Double storing them as
 * doubles. Bounds, rectangle tests and a two-segment path are all built on those accessors. The
 * static methods relativeCCW, linesIntersect and ptSegDistSq work on bare coordinates and are also
 * used elsewhere, for example in FlatteningPathIterator's flatness test.
 */
package com.tf.awt.geom;

import com.tf.awt.Rectangle;
import com.tf.awt.Shape;
import java.util.NoSuchElementException;

/**
 * A line segment (the port's Line2D), and the static segment tests. Double holds double end
 * points.
 */
public abstract class Line2D implements Shape, Cloneable {

	protected Line2D() {
	}

	public static class Double extends Line2D {
		public double x1;
		public double y1;
		public double x2;
		public double y2;

		public Double() {
		}

		public Double(double x1, double y1, double x2, double y2) {
			setLine(x1, y1, x2, y2);
		}

		public Double(Point2D p1, Point2D p2) {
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

	public abstract double getX1();

	public abstract double getY1();

	public abstract double getX2();

	public abstract double getY2();

	public abstract void setLine(double x1, double y1, double x2, double y2);

	/**
	 * Reads both points' coordinates at call time, so later changes to the Point2D objects do not
	 * affect the line.
	 */
	public void setLine(Point2D p1, Point2D p2) {
		setLine(p1.getX(), p1.getY(), p2.getX(), p2.getY());
	}

	/** The start point. */
	public Point2D getP1() {
		return new Point2D.Double(getX1(), getY1());
	}

	/** The end point. */
	public Point2D getP2() {
		return new Point2D.Double(getX2(), getY2());
	}

	/** Which side of the line through (x1, y1)-(x2, y2) the point lies: -1, 0 or 1. */
	public static int relativeCCW(double x1, double y1, double x2, double y2, double px, double py) {
		// Moves the start to the origin so that one cross product gives the side. For segment
		// (0,0)-(10,0) and point (5,5), t = 5*0 - 5*10 = -50, so the result is -1.
		x2 -= x1;
		y2 -= y1;
		px -= x1;
		py -= y1;
		double t = px * y2 - py * x2;
		// For a collinear point, the projection decides. On segment (0,0)-(10,0), point (15,0)
		// lies past the end and gives 1, and point (-5,0) lies before the start and gives -1. For
		// point (5,0), the dot product measured from the end is -50, which is clamped to 0, so the
		// result is 0.
		if (t == 0.0) {
			t = px * x2 + py * y2;
			if (t > 0.0) {
				px -= x2;
				py -= y2;
				t = px * x2 + py * y2;
				if (t < 0.0) {
					t = 0.0;
				}
			}
		}
		return t < 0.0 ? -1 : (t > 0.0 ? 1 : 0);
	}

	/** Whether the segments (x1, y1)-(x2, y2) and (x3, y3)-(x4, y4) meet. */
	public static boolean linesIntersect(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
		// Neither segment's end points may lie strictly on the same side of the other. A product
		// of 0, from touching or collinear overlap, counts as meeting.
		return relativeCCW(x1, y1, x2, y2, x3, y3) * relativeCCW(x1, y1, x2, y2, x4, y4) <= 0
			&& relativeCCW(x3, y3, x4, y4, x1, y1) * relativeCCW(x3, y3, x4, y4, x2, y2) <= 0;
	}

	/** The square of the distance from the point to the segment. */
	public static double ptSegDistSq(double x1, double y1, double x2, double y2, double px, double py) {
		x2 -= x1;
		y2 -= y1;
		px -= x1;
		py -= y1;
		double dist;
		// A projection before the start gives the distance to the start. A zero-length segment
		// also lands here, so there is no division by zero.
		if (px * x2 + py * y2 <= 0.0) {
			dist = px * px + py * py;
		} else {
			// Reverses the vectors to measure from the end point; a projection past it gives the
			// distance to the end.
			px = x2 - px;
			py = y2 - py;
			if (px * x2 + py * y2 <= 0.0) {
				dist = px * px + py * py;
			} else {
				// Otherwise the distance is perpendicular: the cross product squared over the
				// length squared. For segment (0,0)-(4,0) and point (2,3), the cross product is
				// 12, and 144 / 16 = 9.
				dist = px * y2 - py * x2;
				dist = dist * dist / (x2 * x2 + y2 * y2);
			}
		}
		// Rounding can make the value slightly negative, so it is clamped to 0.
		return dist < 0.0 ? 0.0 : dist;
	}

	@Override
	public boolean intersects(double rx, double ry, double rw, double rh) {
		return new Rectangle2D.Double(rx, ry, rw, rh).intersectsLine(getX1(), getY1(), getX2(), getY2());
	}

	@Override
	public boolean intersects(Rectangle2D r) {
		return r.intersectsLine(getX1(), getY1(), getX2(), getY2());
	}

	@Override
	public Rectangle2D getBounds2D() {
		// min and abs keep the width and height non-negative when the line runs left or up.
		double x1 = Math.min(getX1(), getX2());
		double y1 = Math.min(getY1(), getY2());
		return new Rectangle2D.Double(x1, y1, Math.abs(getX2() - getX1()), Math.abs(getY2() - getY1()));
	}

	@Override
	public Rectangle getBounds() {
		return getBounds2D().getBounds();
	}

	@Override
	public PathIterator getPathIterator(final AffineTransform t) {
		// The end points are captured when the iterator is made, so later setLine calls do not
		// change it.
		final double[] pts = { getX1(), getY1(), getX2(), getY2() };
		return new PathIterator() {
			int index;

			@Override
			public int getWindingRule() {
				return WIND_NON_ZERO;
			}

			@Override
			public boolean isDone() {
				// Two segments: a move to the start and a line to the end.
				return index > 1;
			}

			@Override
			public void next() {
				index++;
			}

			@Override
			public int currentSegment(double[] coords) {
				if (isDone()) {
					throw new NoSuchElementException("Iterator out of bounds");
				}
				coords[0] = pts[index * 2];
				coords[1] = pts[index * 2 + 1];
				if (t != null) {
					t.transform(coords, 0, coords, 0, 1);
				}
				return index == 0 ? SEG_MOVETO : SEG_LINETO;
			}

			@Override
			public int currentSegment(float[] coords) {
				double[] d = new double[2];
				int type = currentSegment(d);
				coords[0] = (float)d[0];
				coords[1] = (float)d[1];
				return type;
			}
		};
	}

	@Override
	public PathIterator getPathIterator(AffineTransform t, double flatness) {
		// A line has no curves, so flatness is ignored.
		return getPathIterator(t);
	}

	@Override
	public Object clone() {
		try {
			// Object.clone copies Double's four coordinates. The class implements Cloneable, so
			// the catch is not expected to run.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
}
