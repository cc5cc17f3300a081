package com.tf.awt.geom;

import com.tf.awt.Rectangle;
import com.tf.awt.i;

/**
 * A shape framed by a rectangle: a() x, b() y, f() width, e() height, g() empty,
 * l()/m() max x/y, n()/o() center x/y, b(x, y, w, h) sets the frame.
 */
public abstract class RectangularShape implements i, Cloneable {

	protected RectangularShape() {
	}

	public abstract double a();

	public abstract double b();

	public abstract double f();

	public abstract double e();

	public abstract boolean g();

	public abstract void b(double x, double y, double w, double h);

	public double getMinX() {
		return a();
	}

	public double getMinY() {
		return b();
	}

	/** Sets the frame to r's. */
	public void d(Rectangle2D r) {
		b(r.a(), r.b(), r.f(), r.e());
	}

	public double l() {
		return a() + f();
	}

	public double m() {
		return b() + e();
	}

	public double n() {
		return a() + f() / 2.0;
	}

	public double o() {
		return b() + e() / 2.0;
	}

	public abstract boolean a(double px, double py);

	@Override
	public boolean intersects(Rectangle2D r) {
		return intersects(r.a(), r.b(), r.f(), r.e());
	}

	@Override
	public Rectangle getBounds() {
		int x1 = (int)Math.floor(a());
		int y1 = (int)Math.floor(b());
		int x2 = (int)Math.ceil(l());
		int y2 = (int)Math.ceil(m());
		return new Rectangle(x1, y1, x2 - x1, y2 - y1);
	}

	@Override
	public PathIterator getPathIterator(com.tf.awt.geom.AffineTransform t, double flatness) {
		return new FlatteningPathIterator(getPathIterator(t), flatness);
	}

	public double getX() {
		return a();
	}

	public double getY() {
		return b();
	}

	public double getWidth() {
		return f();
	}

	public double getHeight() {
		return e();
	}

	public double getCenterX() {
		return n();
	}

	public double getCenterY() {
		return o();
	}

	public double getMaxX() {
		return l();
	}

	public double getMaxY() {
		return m();
	}

	public boolean isEmpty() {
		return g();
	}

	public boolean contains(double px, double py) {
		return a(px, py);
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
}
