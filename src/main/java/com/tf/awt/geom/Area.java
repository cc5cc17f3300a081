/*
 * Holds a shape as an area's outline and passes bounds, intersection tests and path iteration on
 * to it, reading a null shape as an empty area. Bounds are fetched from the shape once and kept in
 * cachedBounds. intersect replaces the shape with the clipped result from AreaOperation and then
 * drops that cache, so any code that assigns shape must also clear cachedBounds.
 */
package com.tf.awt.geom;

import com.tf.awt.Rectangle;
import com.tf.awt.Shape;
import java.util.NoSuchElementException;

/**
 * An area: the inside of the shape held in shape. cachedBounds caches its bounds; whoever replaces
 * shape clears it.
 * (ShapeCombiner and AreaOperation make the union of two areas' shapes.)
 */
public class Area implements Shape, Cloneable {

	/** The shape whose inside this area is. */
	public Shape shape;

	/** The bounds of shape, once asked for; null until then or after shape changes. */
	public Rectangle2D cachedBounds;

	/**
	 * Leaves shape null, which every method here reads as an empty area.
	 */
	public Area() {
	}

	public Area(Shape s) {
		if (s == null) {
			throw new NullPointerException();
		}
		shape = s instanceof Shape ? (Shape)s : new GeneralPath(s);
	}

	@Override
	public Rectangle2D getBounds2D() {
		// With no shape there is nothing to cache, so each call builds a new rectangle with the
		// no-argument constructor.
		if (shape == null) {
			return new Rectangle2D.Double();
		}
		if (cachedBounds == null) {
			cachedBounds = shape.getBounds2D();
		}
		return (Rectangle2D)cachedBounds.clone();
	}

	@Override
	public Rectangle getBounds() {
		return getBounds2D().getBounds();
	}

	/** Keeps only the part of this area that lies inside the other. */
	public void intersect(Area other) {
		// If either side is empty, the result is an empty path. The cache is cleared afterwards
		// because the old bounds no longer fit the new shape.
		shape = shape == null || other.shape == null ? new GeneralPath() : AreaOperation.intersect(shape, other.shape);
		cachedBounds = null;
	}

	@Override
	public boolean intersects(double x, double y, double w, double h) {
		return shape != null && shape.intersects(x, y, w, h);
	}

	@Override
	public boolean intersects(Rectangle2D r) {
		return shape != null && shape.intersects(r);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform t) {
		return shape == null ? emptyIterator() : shape.getPathIterator(t);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform t, double flatness) {
		return shape == null ? emptyIterator() : shape.getPathIterator(t, flatness);
	}

	/**
	 * Iterator for an empty area: it is done from the start, so currentSegment always throws.
	 */
	private static PathIterator emptyIterator() {
		return new PathIterator() {
			@Override
			public int getWindingRule() {
				return WIND_NON_ZERO;
			}

			@Override
			public boolean isDone() {
				return true;
			}

			@Override
			public void next() {
			}

			@Override
			public int currentSegment(double[] coords) {
				throw new NoSuchElementException("Iterator out of bounds");
			}

			@Override
			public int currentSegment(float[] coords) {
				throw new NoSuchElementException("Iterator out of bounds");
			}
		};
	}

	@Override
	public Object clone() {
		// The copy refers to the same shape object and the same cached rectangle as this area; it
		// does not build new ones.
		Area area = new Area();
		area.shape = shape;
		area.cachedBounds = cachedBounds;
		return area;
	}
}
