/*
 * Describes an ellipse by its framing rectangle; Float and Double store that frame at two
 * precisions. The containment test maps points into the unit square around the ellipse's centre.
 * The path iterator scales four fixed quarter curves from POINTS onto the frame, starting and
 * ending at the middle of the right side.
 */
package com.tf.awt.geom;

import java.util.NoSuchElementException;

/**
 * An ellipse framed by a rectangle, drawn as four cubic curves.
 */
public abstract class Ellipse2D extends RectangularShape {

	public static class Float extends Ellipse2D {
		public float x;
		public float y;
		public float width;
		public float height;

		public Float() {
		}

		public Float(float x, float y, float width, float height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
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
			// A zero or negative width or height counts as empty, so contains and intersects
			// return false.
			return width <= 0.0f || height <= 0.0f;
		}

		@Override
		public void setFrame(double x, double y, double width, double height) {
			this.x = (float)x;
			this.y = (float)y;
			this.width = (float)width;
			this.height = (float)height;
		}

		@Override
		public Rectangle2D getBounds2D() {
			return new Rectangle2D.Float(x, y, width, height);
		}
	}

	public static class Double extends Ellipse2D {
		public double x;
		public double y;
		public double width;
		public double height;

		public Double() {
		}

		public Double(double x, double y, double width, double height) {
			// Double goes through setFrame while Float assigns its fields directly; both store the
			// same four values.
			setFrame(x, y, width, height);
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

	/** The distance of a cubic's control points from its ends, for a quarter of a unit circle. */
	static final double U = 0.5522847498307933;

	/** The four quarter curves on the unit square: control 1, control 2, end point. */
	private static final double[][] POINTS = {
		{ 1.0, 0.5 + U / 2, 0.5 + U / 2, 1.0, 0.5, 1.0 },
		{ 0.5 - U / 2, 1.0, 0.0, 0.5 + U / 2, 0.0, 0.5 },
		{ 0.0, 0.5 - U / 2, 0.5 - U / 2, 0.0, 0.5, 0.0 },
		{ 0.5 + U / 2, 0.0, 1.0, 0.5 - U / 2, 1.0, 0.5 } };

	protected Ellipse2D() {
	}

	@Override
	public boolean contains(double px, double py) {
		if (isEmpty()) {
			return false;
		}
		// The point is mapped so the frame becomes a unit square centred on 0, and inside means
		// within radius 0.5. For frame (0,0,4,2) and point (3,1): a is 0.25 and b is 0, and 0.0625
		// < 0.25, so the point is inside. Points on the outline count as outside.
		double a = (px - getX()) / getWidth() - 0.5;
		double b = (py - getY()) / getHeight() - 0.5;
		return a * a + b * b < 0.25;
	}

	@Override
	public boolean intersects(double rx, double ry, double rw, double rh) {
		if (isEmpty() || rw <= 0.0 || rh <= 0.0) {
			return false;
		}
		double cx = getX() + getWidth() / 2.0;
		double cy = getY() + getHeight() / 2.0;
		// Clamps the centre into the rectangle on each axis, giving the rectangle point nearest
		// the centre along x and along y. That point is then tested with contains.
		double nx = Math.max(rx, Math.min(cx, rx + rw));
		double ny = Math.max(ry, Math.min(cy, ry + rh));
		return contains(nx, ny) || (nx == cx && ny == cy);
	}

	@Override
	public PathIterator getPathIterator(final AffineTransform t) {
		final double x = getX();
		final double y = getY();
		final double width = getWidth();
		final double height = getHeight();
		return new PathIterator() {
			// A negative width or height starts the iterator at 6, already done, so the path is
			// empty. A zero size still yields all six segments.
			int index = width < 0.0 || height < 0.0 ? 6 : 0;

			@Override
			public int getWindingRule() {
				return WIND_NON_ZERO;
			}

			@Override
			public boolean isDone() {
				return index > 5;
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
				// Segment order: index 0 moves to (1, 0.5) of the frame, indexes 1 to 4 are the
				// quarter curves, 5 closes, and anything above 5 is done.
				if (index == 5) {
					return SEG_CLOSE;
				}
				int type;
				int count;
				if (index == 0) {
					double[] p = POINTS[3];
					coords[0] = x + p[4] * width;
					coords[1] = y + p[5] * height;
					type = SEG_MOVETO;
					count = 1;
				} else {
					// Each x is scaled by width and each y by height, measured from the frame's
					// corner.
					double[] p = POINTS[index - 1];
					for (int k = 0; k < 6; k += 2) {
						coords[k] = x + p[k] * width;
						coords[k + 1] = y + p[k + 1] * height;
					}
					type = SEG_CUBICTO;
					count = 3;
				}
				if (t != null) {
					// The transform maps count points in place: 1 for the move and 3 for a curve.
					t.transform(coords, 0, coords, 0, count);
				}
				return type;
			}

			@Override
			public int currentSegment(float[] coords) {
				// Works in doubles and narrows all six values, including those unused by a move or
				// close.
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
