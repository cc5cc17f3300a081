/*
 * Keeps a rectangle as x, y, width and height in float or double subclasses. All geometry lives in
 * the abstract base and is written over the getters, so both precisions share it. Hit tests, union
 * and hashing read the four values, while setFrame and add write back through setRect. The nested
 * Iterator copies the four values when it is created and yields the outline as a fixed six-step
 * sequence, optionally mapped through an AffineTransform.
 */
package com.tf.awt.geom;

import java.util.NoSuchElementException;

/**
 * A rectangle in double precision.
 */
public abstract class Rectangle2D extends RectangularShape {


	public static class Float extends Rectangle2D {
		public float x;
		public float y;
		public float width;
		public float height;

		public Float() {
		}

		public Float(float x, float y, float width, float height) {
			setRect(x, y, width, height);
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
			// A zero or negative size counts as empty, which makes contains and intersects answer
			// false.
			return width <= 0.0f || height <= 0.0f;
		}

		@Override
		public void setRect(double x, double y, double width, double height) {
			// Each value is narrowed to float, so precision beyond float is lost when stored.
			this.x = (float)x;
			this.y = (float)y;
			this.width = (float)width;
			this.height = (float)height;
		}

		@Override
		public Rectangle2D getBounds2D() {
			return new Float(x, y, width, height);
		}

		@Override
		public String toString() {
			return getClass().getName() + "[x=" + x + ",y=" + y + ",width=" + width + ",height=" + height + "]";
		}
	}

	public static class Double extends Rectangle2D {
		public double x;
		public double y;
		public double width;
		public double height;

		public Double() {
		}

		public Double(double x, double y, double width, double height) {
			setRect(x, y, width, height);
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
		public void setRect(double x, double y, double width, double height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}

		@Override
		public Rectangle2D getBounds2D() {
			return new Double(x, y, width, height);
		}

		@Override
		public String toString() {
			return getClass().getName() + "[x=" + x + ",y=" + y + ",width=" + width + ",height=" + height + "]";
		}
	}

	/** Iterates the rectangle's outline: a move, three lines, a line back and a close. */
	static final class Iterator implements PathIterator {
		/**
		 * Copy of the rectangle taken at construction; later changes to the rectangle don't affect
		 * an iterator already made.
		 */
		private final double x, y, width, height;
		private final AffineTransform t;
		/**
		 * Step counter: 0 is the move, 1 to 4 are lines, 5 is the close, and above 5 the iteration
		 * is done.
		 */
		private int index;

		Iterator(Rectangle2D r, AffineTransform at) {
			x = r.getX();
			y = r.getY();
			width = r.getWidth();
			height = r.getHeight();
			t = at;
			// Only negative sizes skip the outline by starting past the end; a zero width or
			// height still yields all six segments.
			if (width < 0.0 || height < 0.0) {
				index = 6;
			}
		}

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
			// The close carries no coordinates, so it returns before coords is written or
			// transformed.
			if (index == 5) {
				return SEG_CLOSE;
			}
			int type;
			if (index == 0) {
				type = SEG_MOVETO;
				coords[0] = x;
				coords[1] = y;
			} else {
				type = SEG_LINETO;
				switch (index) {
					case 1:
						coords[0] = x + width;
						coords[1] = y;
						break;
					case 2:
						coords[0] = x + width;
						coords[1] = y + height;
						break;
					case 3:
						coords[0] = x;
						coords[1] = y + height;
						break;
					// Index 4 lands here and leads back to the starting corner; for 0, 0, 10, 5
					// the corners come out as (0,0), (10,0), (10,5), (0,5), (0,0).
					default:
						coords[0] = x;
						coords[1] = y;
						break;
				}
			}
			if (t != null) {
				// Maps the single point in place, with coords serving as both source and
				// destination.
				t.transform(coords, 0, coords, 0, 1);
			}
			return type;
		}

		@Override
		public int currentSegment(float[] coords) {
			// Goes through a two-slot double array and narrows it, so only coords[0] and coords[1]
			// are written.
			double[] d = new double[2];
			int type = currentSegment(d);
			coords[0] = (float)d[0];
			coords[1] = (float)d[1];
			return type;
		}
	}

	protected Rectangle2D() {
	}

	/** Sets location and size. */
	public abstract void setRect(double x, double y, double width, double height);

	@Override
	public void setFrame(double x, double y, double width, double height) {
		setRect(x, y, width, height);
	}

	/** The smallest integer rectangle that holds this one. */
	public com.tf.awt.Rectangle toRectangle() {
		return getBounds();
	}

	@Override
	public Rectangle2D getBounds2D() {
		return (Rectangle2D)clone();
	}

	/** Whether the segment from (x1, y1) to (x2, y2) meets this rectangle. */
	public boolean intersectsLine(double x1, double y1, double x2, double y2) {
		double rx1 = getX();
		double ry1 = getY();
		double rx2 = rx1 + getWidth();
		double ry2 = ry1 + getHeight();
		// True when either endpoint lies inside, edges included, or when the segment crosses one
		// of the rectangle's two diagonals.
		return (rx1 <= x1 && x1 <= rx2 && ry1 <= y1 && y1 <= ry2)
			|| (rx1 <= x2 && x2 <= rx2 && ry1 <= y2 && y2 <= ry2)
			|| Line2D.linesIntersect(rx1, ry1, rx2, ry2, x1, y1, x2, y2)
			|| Line2D.linesIntersect(rx2, ry1, rx1, ry2, x1, y1, x2, y2);
	}

	@Override
	public boolean contains(double px, double py) {
		if (isEmpty()) {
			return false;
		}
		double x1 = getX();
		double y1 = getY();
		double x2 = x1 + getWidth();
		double y2 = y1 + getHeight();
		// Half-open: the left and top edges belong to the rectangle, the right and bottom don't;
		// with 0, 0, 10, 10 the point (0, 0) is inside and (10, 5) is not.
		return x1 <= px && px < x2 && y1 <= py && py < y2;
	}

	@Override
	public boolean intersects(double rx, double ry, double rw, double rh) {
		if (isEmpty() || rw <= 0.0 || rh <= 0.0) {
			return false;
		}
		double x1 = getX();
		double y1 = getY();
		double x2 = x1 + getWidth();
		double y2 = y1 + getHeight();
		// The comparisons are strict, so rectangles that only share an edge don't intersect: 0, 0,
		// 10, 10 against rx = 10 makes rx < x2 false.
		return rx + rw > x1 && rx < x2 && ry + rh > y1 && ry < y2;
	}

	/** dst becomes the union of src1 and src2. */
	public static void union(Rectangle2D src1, Rectangle2D src2, Rectangle2D dst) {
		double x1 = Math.min(src1.getMinX(), src2.getMinX());
		double y1 = Math.min(src1.getMinY(), src2.getMinY());
		double x2 = Math.max(src1.getMaxX(), src2.getMaxX());
		double y2 = Math.max(src1.getMaxY(), src2.getMaxY());
		// All four extremes are read before dst is written, so dst may be src1 or src2, which add
		// relies on.
		dst.setFrame(x1, y1, x2 - x1, y2 - y1);
	}

	/** Grows this rectangle to take in r. */
	public void add(Rectangle2D r) {
		union(this, r, this);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform t) {
		return new Iterator(this, t);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform t, double flatness) {
		// Flatness is ignored since the outline has only straight lines.
		return new Iterator(this, t);
	}

	@Override
	public int hashCode() {
		long bits = java.lang.Double.doubleToLongBits(getX());
		// Each field's bits get a different multiplier before summing, so the fields weigh
		// differently; the sum is folded to 32 bits.
		bits += java.lang.Double.doubleToLongBits(getY()) * 37;
		bits += java.lang.Double.doubleToLongBits(getWidth()) * 43;
		bits += java.lang.Double.doubleToLongBits(getHeight()) * 47;
		return (int)bits ^ (int)(bits >> 32);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof Rectangle2D) {
			Rectangle2D r = (Rectangle2D)obj;
			return getX() == r.getX() && getY() == r.getY() && getWidth() == r.getWidth() && getHeight() == r.getHeight();
		}
		return false;
	}
}
