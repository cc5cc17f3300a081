/*
 * Holds a 2D point in two precisions behind one abstract API. Subclasses store x and y, while
 * distance, hashCode and equals read them only through getX and getY. As a result, a Float and a
 * Double holding equal values compare equal.
 */
package com.tf.awt.geom;

/**
 * A point in 2D space (the port's java.awt.geom.Point2D). Double and Float hold double and float
 * coordinates in x and y.
 */
public abstract class Point2D implements Cloneable {

	public static class Float extends Point2D {
		public float x;
		public float y;

		public Float() {
		}

		public Float(float x, float y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public double getX() {
			return x;
		}

		@Override
		public double getY() {
			return y;
		}

		/** Sets the location from float values. */
		public void setLocation(float x, float y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public void setLocation(double x, double y) {
			// Narrowing to float may round, so reading back with getX can differ from the double
			// passed in.
			this.x = (float)x;
			this.y = (float)y;
		}

		@Override
		public String toString() {
			return getClass().getName() + "[x=" + x + ",y=" + y + "]";
		}
	}

	public static class Double extends Point2D {
		public double x;
		public double y;

		public Double() {
		}

		public Double(double x, double y) {
			this.x = x;
			this.y = y;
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
		public void setLocation(double x, double y) {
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

	public abstract double getX();

	public abstract double getY();

	public abstract void setLocation(double x, double y);

	public void setLocation(Point2D p) {
		setLocation(p.getX(), p.getY());
	}

	/** The distance to (px, py). */
	public double distance(double px, double py) {
		// Reuses the parameters as the offsets; from (0, 0) to (3, 4), for example, the offsets
		// are 3 and 4 and the result is 5.
		px -= getX();
		py -= getY();
		return Math.sqrt(px * px + py * py);
	}

	@Override
	public Object clone() {
		try {
			// The class is Cloneable, so this copies the fields shallowly and the catch is not
			// reached.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	@Override
	public int hashCode() {
		long bits = java.lang.Double.doubleToLongBits(getX());
		// The y bits are scaled by 31 before mixing, so swapping x and y usually changes the hash;
		// the 64 bits are then folded into 32.
		bits ^= java.lang.Double.doubleToLongBits(getY()) * 31;
		return (int)bits ^ (int)(bits >> 32);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof Point2D) {
			Point2D p = (Point2D)obj;
			return getX() == p.getX() && getY() == p.getY();
		}
		return false;
	}
}
