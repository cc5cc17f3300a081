/*
 * Describes a rectangle with rounded corners whose outline and hit testing share one rule: each
 * arc is clamped to the rectangle's size and its sign is dropped. POINTS encodes the outline as
 * fractions of the size and arc, so the anonymous iterator only scales and offsets them. contains
 * tests a point against the rectangle first, then, in the corner zones, against an ellipse.
 */
package com.tf.awt.geom;

import java.util.NoSuchElementException;

/**
 * A rectangle with rounded corners; the corner arcs have the width and height (diameters)
 * given as arcWidth and arcHeight.
 */
public abstract class RoundRectangle2D extends RectangularShape {

	public static class Double extends RoundRectangle2D {
		public double x;
		public double y;
		public double width;
		public double height;
		public double arcwidth;
		public double archeight;

		public Double() {
		}

		public Double(double x, double y, double width, double height, double arcWidth, double arcHeight) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.arcwidth = arcWidth;
			this.archeight = arcHeight;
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
		public double getWidth() {
			return width;
		}

		@Override
		public double getHeight() {
			return height;
		}

		@Override
		public boolean isEmpty() {
			return width <= 0.0 || height <= 0.0;
		}

		@Override
		public double getArcWidth() {
			return arcwidth;
		}

		@Override
		public double getArcHeight() {
			return archeight;
		}

		@Override
		public void setFrame(double x, double y, double width, double height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}

		@Override
		public Rectangle2D getBounds2D() {
			return new Rectangle2D.Double(x, y, width, height);
		}
	}

	/** The control point offset of a quarter arc, in arc diameters. */
	private static final double C = 0.5522847498307933 / 2.0;

	/**
	 * The outline, one row a segment, four numbers a point (fx, ax, fy, ay): the point is
	 * (x + fx * width + ax * arcWidth, y + fy * height + ay * arcHeight).
	 */
	private static final double[][] POINTS = {
		{ 0, 0, 0, 0.5 },
		{ 0, 0, 1, -0.5 },
		{ 0, 0, 1, -0.5 + C, 0, 0.5 - C, 1, 0, 0, 0.5, 1, 0 },
		{ 1, -0.5, 1, 0 },
		{ 1, -0.5 + C, 1, 0, 1, 0, 1, -0.5 + C, 1, 0, 1, -0.5 },
		{ 1, 0, 0, 0.5 },
		{ 1, 0, 0, 0.5 - C, 1, -0.5 + C, 0, 0, 1, -0.5, 0, 0 },
		{ 0, 0.5, 0, 0 },
		{ 0, 0.5 - C, 0, 0, 0, 0, 0, 0.5 - C, 0, 0, 0, 0.5 } };

	protected RoundRectangle2D() {
	}

	/** The width of the corner arcs. */
	public abstract double getArcWidth();

	/** The height of the corner arcs. */
	public abstract double getArcHeight();

	@Override
	public boolean contains(double px, double py) {
		if (isEmpty()) {
			return false;
		}
		double rx1 = getX();
		double ry1 = getY();
		double rx2 = rx1 + getWidth();
		double ry2 = ry1 + getHeight();
		if (px < rx1 || px >= rx2 || py < ry1 || py >= ry2) {
			return false;
		}
		// Half of each clamped arc size is a radius of the corner ellipse; for 0, 0, 100, 50 with
		// arcs 20, 20 both radii are 10.
		double aw = Math.min(getWidth(), Math.abs(getArcWidth())) / 2.0;
		double ah = Math.min(getHeight(), Math.abs(getArcHeight())) / 2.0;
		double cx;
		double cy;
		if (px < rx1 + aw) {
			cx = rx1 + aw;
		} else if (px > rx2 - aw) {
			cx = rx2 - aw;
		} else {
			// A point whose x lies between the corner zones is inside whatever its y, since the
			// rectangle test already passed.
			return true;
		}
		if (py < ry1 + ah) {
			cy = ry1 + ah;
		} else if (py > ry2 - ah) {
			cy = ry2 - ah;
		} else {
			return true;
		}
		double dx = (px - cx) / aw;
		double dy = (py - cy) / ah;
		// Normalised ellipse test around the corner centre: with the radii above, (2, 2) gives dx
		// = dy = -0.8 and a sum of 1.28, so it is outside; (5, 5) gives 0.5, so it is inside.
		return dx * dx + dy * dy <= 1.0;
	}

	@Override
	public boolean intersects(double rx, double ry, double rw, double rh) {
		if (isEmpty() || rw <= 0.0 || rh <= 0.0) {
			return false;
		}
		double cx = getX() + getWidth() / 2.0;
		double cy = getY() + getHeight() / 2.0;
		// Clamps this shape's centre into the query rectangle; the answer is whether that one
		// point lies inside this shape.
		double nx = Math.max(rx, Math.min(cx, rx + rw));
		double ny = Math.max(ry, Math.min(cy, ry + rh));
		return contains(nx, ny);
	}

	@Override
	public PathIterator getPathIterator(final AffineTransform t) {
		final double x = getX();
		final double y = getY();
		final double width = getWidth();
		final double height = getHeight();
		// Here aw and ah are full arc diameters, matching the units of POINTS.
		final double aw = Math.min(width, Math.abs(getArcWidth()));
		final double ah = Math.min(height, Math.abs(getArcHeight()));
		return new PathIterator() {
			// Negative sizes start past the end so no segment is produced; otherwise indices 0 to
			// 8 read POINTS and index 9 is the close.
			int index = width < 0.0 || height < 0.0 ? 10 : 0;

			@Override
			public int getWindingRule() {
				return WIND_NON_ZERO;
			}

			@Override
			public boolean isDone() {
				return index > 9;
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
				if (index == 9) {
					return SEG_CLOSE;
				}
				double[] p = POINTS[index];
				int count = p.length / 4;
				for (int k = 0; k < count; k++) {
					// Each point is the origin plus a fraction of the size and of the arc: row 0
					// gives (x, y + ah / 2), halfway down the top-left arc, and row 2 ends at (x +
					// aw / 2, y + height).
					coords[k * 2] = x + p[k * 4] * width + p[k * 4 + 1] * aw;
					coords[k * 2 + 1] = y + p[k * 4 + 2] * height + p[k * 4 + 3] * ah;
				}
				if (t != null) {
					t.transform(coords, 0, coords, 0, count);
				}
				// Row 0 is the move; other one-point rows are lines, and three-point rows are
				// cubic corner curves.
				return index == 0 ? SEG_MOVETO : (count == 1 ? SEG_LINETO : SEG_CUBICTO);
			}

			@Override
			public int currentSegment(float[] coords) {
				// A six-slot buffer holds up to three points, and all six slots are copied even
				// when fewer were written.
				double[] d = new double[6];
				int type = currentSegment(d);
				for (int k = 0; k < 6; k++) {
					coords[k] = (float)d[k];
				}
				return type;
			}
		};
	}
}
