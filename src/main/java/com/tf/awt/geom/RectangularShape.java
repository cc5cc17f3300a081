/*
 * Abstract base for shapes framed by a rectangle. Subclasses supply the frame through getX, getY,
 * getWidth and getHeight. The edges, centre, integer bounds, intersection test and flattened
 * iterator are all computed from those four values.
 */
package com.tf.awt.geom;

import com.tf.awt.Rectangle;
import com.tf.awt.Shape;

/**
 * A shape framed by a rectangle.
 */
public abstract class RectangularShape implements Shape, Cloneable {

	protected RectangularShape() {
	}

	public abstract double getX();

	public abstract double getY();

	public abstract double getWidth();

	public abstract double getHeight();

	public abstract boolean isEmpty();

	public abstract void setFrame(double x, double y, double w, double h);

	public double getMinX() {
		return getX();
	}

	public double getMinY() {
		return getY();
	}

	/** Sets the frame to r's. */
	public void setFrame(Rectangle2D r) {
		setFrame(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	public double getMaxX() {
		return getX() + getWidth();
	}

	public double getMaxY() {
		return getY() + getHeight();
	}

	public double getCenterX() {
		return getX() + getWidth() / 2.0;
	}

	public double getCenterY() {
		return getY() + getHeight() / 2.0;
	}

	public abstract boolean contains(double px, double py);

	@Override
	public boolean intersects(Rectangle2D r) {
		return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	@Override
	public Rectangle getBounds() {
		// Rounds outward so the integer rectangle covers the frame: 0.5, 0.5, 1, 1 gives x1 = 0,
		// y1 = 0, x2 = ceil(1.5) = 2 and y2 = 2, so 0, 0, 2, 2.
		int x1 = (int)Math.floor(getX());
		int y1 = (int)Math.floor(getY());
		int x2 = (int)Math.ceil(getMaxX());
		int y2 = (int)Math.ceil(getMaxY());
		return new Rectangle(x1, y1, x2 - x1, y2 - y1);
	}

	@Override
	public PathIterator getPathIterator(com.tf.awt.geom.AffineTransform t, double flatness) {
		// Wraps the subclass's own iterator so that curved segments are flattened into lines
		// within the given flatness.
		return new FlatteningPathIterator(getPathIterator(t), flatness);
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
