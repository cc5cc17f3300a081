package com.tf.awt.geom;

import java.util.NoSuchElementException;

/**
 * A rectangle in double precision: a_(x, y, w, h) sets it, d(r) copies r, c(r) adds r
 * (union), a(x, y) contains a point.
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
			a_(x, y, width, height);
		}

		@Override
		public double a() {
			return x;
		}

		@Override
		public double b() {
			return y;
		}

		@Override
		public double f() {
			return width;
		}

		@Override
		public double e() {
			return height;
		}

		@Override
		public boolean g() {
			return width <= 0.0f || height <= 0.0f;
		}

		@Override
		public void a_(double x, double y, double width, double height) {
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
			a_(x, y, width, height);
		}

		@Override
		public double a() {
			return x;
		}

		@Override
		public double b() {
			return y;
		}

		@Override
		public double f() {
			return width;
		}

		@Override
		public double e() {
			return height;
		}

		@Override
		public boolean g() {
			return width <= 0.0 || height <= 0.0;
		}

		@Override
		public void a_(double x, double y, double width, double height) {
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
		private final double x, y, width, height;
		private final AffineTransform t;
		private int index;

		Iterator(Rectangle2D r, AffineTransform at) {
			x = r.a();
			y = r.b();
			width = r.f();
			height = r.e();
			t = at;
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
					default:
						coords[0] = x;
						coords[1] = y;
						break;
				}
			}
			if (t != null) {
				t.a(coords, 0, coords, 0, 1);
			}
			return type;
		}

		@Override
		public int currentSegment(float[] coords) {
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
	public abstract void a_(double x, double y, double width, double height);

	@Override
	public void b(double x, double y, double width, double height) {
		a_(x, y, width, height);
	}

	public void setRect(double x, double y, double width, double height) {
		a_(x, y, width, height);
	}

	public void add(Rectangle2D r) {
		c(r);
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
	public boolean e(double x1, double y1, double x2, double y2) {
		double rx1 = a();
		double ry1 = b();
		double rx2 = rx1 + f();
		double ry2 = ry1 + e();
		return (rx1 <= x1 && x1 <= rx2 && ry1 <= y1 && y1 <= ry2)
			|| (rx1 <= x2 && x2 <= rx2 && ry1 <= y2 && y2 <= ry2)
			|| j.a(rx1, ry1, rx2, ry2, x1, y1, x2, y2)
			|| j.a(rx2, ry1, rx1, ry2, x1, y1, x2, y2);
	}

	@Override
	public boolean a(double px, double py) {
		if (g()) {
			return false;
		}
		double x1 = a();
		double y1 = b();
		double x2 = x1 + f();
		double y2 = y1 + e();
		return x1 <= px && px < x2 && y1 <= py && py < y2;
	}

	@Override
	public boolean intersects(double rx, double ry, double rw, double rh) {
		if (g() || rw <= 0.0 || rh <= 0.0) {
			return false;
		}
		double x1 = a();
		double y1 = b();
		double x2 = x1 + f();
		double y2 = y1 + e();
		return rx + rw > x1 && rx < x2 && ry + rh > y1 && ry < y2;
	}

	/** dst becomes the union of src1 and src2. */
	public static void b(Rectangle2D src1, Rectangle2D src2, Rectangle2D dst) {
		double x1 = Math.min(src1.getMinX(), src2.getMinX());
		double y1 = Math.min(src1.getMinY(), src2.getMinY());
		double x2 = Math.max(src1.l(), src2.l());
		double y2 = Math.max(src1.m(), src2.m());
		dst.b(x1, y1, x2 - x1, y2 - y1);
	}

	/** Grows this rectangle to take in r. */
	public void c(Rectangle2D r) {
		b(this, r, this);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform t) {
		return new Iterator(this, t);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform t, double flatness) {
		return new Iterator(this, t);
	}

	@Override
	public int hashCode() {
		long bits = java.lang.Double.doubleToLongBits(a());
		bits += java.lang.Double.doubleToLongBits(b()) * 37;
		bits += java.lang.Double.doubleToLongBits(f()) * 43;
		bits += java.lang.Double.doubleToLongBits(e()) * 47;
		return (int)bits ^ (int)(bits >> 32);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof Rectangle2D) {
			Rectangle2D r = (Rectangle2D)obj;
			return a() == r.a() && b() == r.b() && f() == r.f() && e() == r.e();
		}
		return false;
	}
}
