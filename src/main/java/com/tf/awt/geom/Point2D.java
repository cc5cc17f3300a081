package com.tf.awt.geom;

/**
 * A point in 2D space (the port's java.awt.geom.Point2D): a() x, b() y, a(x, y) sets both.
 * Double and Float hold double and float coordinates in x and y, as p and q do in a and b; o is
 * the same contract under its short name.
 */
public abstract class Point2D implements Cloneable {

	public static class Float extends o {
		public float x;
		public float y;

		public Float() {
		}

		public Float(float x, float y) {
			this.x = x;
			this.y = y;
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
		public void a(double x, double y) {
			this.x = (float)x;
			this.y = (float)y;
		}

		@Override
		public String toString() {
			return getClass().getName() + "[x=" + x + ",y=" + y + "]";
		}
	}

	public static class Double extends o {
		public double x;
		public double y;

		public Double() {
		}

		public Double(double x, double y) {
			this.x = x;
			this.y = y;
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
		public void a(double x, double y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public String toString() {
			return getClass().getName() + "[x=" + x + ",y=" + y + "]";
		}
	}

	protected Point2D() {
	}

	public abstract double a();

	public abstract double b();

	public abstract void a(double x, double y);

	public void a(Point2D p) {
		a(p.a(), p.b());
	}

	/** The distance to (px, py). */
	public double b(double px, double py) {
		px -= a();
		py -= b();
		return Math.sqrt(px * px + py * py);
	}

	public double getX() {
		return a();
	}

	public double getY() {
		return b();
	}

	public void setLocation(double x, double y) {
		a(x, y);
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	@Override
	public int hashCode() {
		long bits = java.lang.Double.doubleToLongBits(a());
		bits ^= java.lang.Double.doubleToLongBits(b()) * 31;
		return (int)bits ^ (int)(bits >> 32);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof Point2D) {
			Point2D p = (Point2D)obj;
			return a() == p.a() && b() == p.b();
		}
		return false;
	}
}
