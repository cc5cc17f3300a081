/*
 * Declares what the geometry code asks of a shape: integer and double bounds, rectangle
 * intersection tests and path iterators, with or without flatness.
 */
package com.tf.awt;

import com.tf.awt.geom.AffineTransform;
import com.tf.awt.geom.PathIterator;
import com.tf.awt.geom.Rectangle2D;

/**
 * A geometric shape (the port's java.awt.Shape).
 */
public interface Shape {

	Rectangle getBounds();

	Rectangle2D getBounds2D();

	boolean intersects(double x, double y, double w, double h);

	boolean intersects(Rectangle2D rect);

	PathIterator getPathIterator(AffineTransform t);

	PathIterator getPathIterator(AffineTransform t, double flatness);
}
