/*
 * Maps points, rectangles and whole paths from a source rectangle, space, onto a target shape
 * rectangle. It subtracts the origin of space, scales by the ratio of the widths or heights, and
 * adds the target origin. transformX and transformY do this work for each axis using scaleX and
 * scaleY, transformPoint pairs them, and transformRect and toPath build on transformPoint.
 * Equality and hashing depend only on space.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;
import com.tf.awt.Shape;
import com.tf.awt.geom.Rectangle2D;
import com.tf.awt.geom.Dimension2D;
import com.tf.awt.geom.GeneralPath;
import com.tf.awt.geom.PathIterator;
import com.tf.awt.geom.Point2D;
import java.io.Serializable;
import com.tf.common.util.GeometryUtils;

/**
 * A coordinate space whose coordinates are scaled and translated into the
 * bounds of a shape.
 */

public class CoordinateSpace implements Serializable {

	/**
	 * For example, x 10800 mapped into a shape at left 100 with width 200 gives 100 + 200 * 10800
	 * / 21600 = 200.
	 */
	public static final CoordinateSpace defaultSpace = new CoordinateSpace(0.0, 0.0,
			21600.0, 21600.0);

	/**
	 * Each thread gets its own six-slot array, enough for a cubic segment's three points, so
	 * toPath reuses it without sharing it across threads.
	 */
	private static ThreadLocal<double[]> scratchBuffer = new ThreadLocal<double[]>();

	public Rectangle2D.Double space = new Rectangle2D.Double();


	public CoordinateSpace(double xStart, double yStart, double xEnd, double yEnd) {
		// The end coordinates become width and height, so an xEnd below xStart gives a negative
		// width.
		this(new Rectangle2D.Double(xStart, yStart, xEnd - xStart, yEnd - yStart));
	}


	public CoordinateSpace(Rectangle2D space) {
		super();
		this.space.setFrame(space);
	}

	public CoordinateSpace() {
		super();
	}

	public final double getRight() {
		return space.x + space.width;
	}

	public final double getBottom() {
		return space.y + space.height;
	}


	public final double transformX(double x, double shapeLeft, double shapeWidth) {
		return shapeLeft + scaleX(x - space.x, shapeWidth);
	}


	public final double transformY(double y, double shapeTop, double shapeHeight) {
		return shapeTop + scaleY(y - space.y, shapeHeight);
	}


	public final double scaleX(double x, double shapeWidth) {
		// A zero-width space with a zero offset returns 0 instead of the NaN that 0/0 would give.
		return (space.width == 0.0 && x == 0.0) ? 0.0 : shapeWidth * (x / space.width);
	}


	private double scaleY(double y, double shapeHeight) {
		return (space.height == 0.0 && y == 0.0) ? 0.0 : shapeHeight * (y / space.height);
	}


	private Point2D transformPoint(double x, double y, Rectangle2D shapePos) {
		x = transformX(x, shapePos.getX(), shapePos.getWidth());
		y = transformY(y, shapePos.getY(), shapePos.getHeight());
		return new Point2D.Double(x, y);
	}


	public final Rectangle transformRect(Rectangle region, Rectangle shapePos) {
		Point2D location = transformPoint(region.x, region.y, shapePos);
		double width = region.width;
		double height = region.height;
		// Width and height are extents, so they are only scaled and not shifted by the origin of
		// space.
		width = scaleX(width, shapePos.getWidth());
		height = scaleY(height, shapePos.getHeight());
		Dimension2D size = new Dimension2D(width, height);

		// Each value is rounded separately, so the rounded right edge can differ by one from the
		// transformed corner plus the width.
		return new Rectangle((int) Math.round(location.getX()), (int) Math
				.round(location.getY()), (int) Math.round(size.getWidth()), (int) Math.round(size.getHeight()));
	}


	public final GeneralPath toPath(Shape oldPath, Rectangle2D shapePos) {
		GeneralPath path = GeometryUtils.createPath();
		PathIterator pi = oldPath.getPathIterator(null);
		Point2D end0 = null;
		Point2D end1 = null;
		Point2D ctrl = null;
		double[] coords = scratchBuffer.get();
		if (coords == null) {
			scratchBuffer.set(new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 });
			coords = scratchBuffer.get();
		}
		while (!pi.isDone()) {
			// Segment codes: 0 move, 1 line, 2 quad (control, end), 3 cubic (two controls, end), 4
			// close; any other code adds nothing.
			switch (pi.currentSegment(coords)) {
				case 0: { // move
					end0 = transformPoint(coords[0], coords[1], shapePos);
					// Coordinates are narrowed to float for the path.
					path.moveTo((float) end0.getX(), (float) end0.getY());
					break;
				}
				case 1: { // line
					end1 = transformPoint(coords[0], coords[1], shapePos);
					path.lineTo((float) end1.getX(), (float) end1.getY());
					break;
				}
				case 2: { // quadratic curve
					ctrl = transformPoint(coords[0], coords[1], shapePos);
					end1 = transformPoint(coords[2], coords[3], shapePos);
					path.quadTo((float) ctrl.getX(), (float) ctrl.getY(), (float) end1.getX(), (float) end1.getY());
					break;
				}
				case 3: { // cubic curve
					ctrl = transformPoint(coords[0], coords[1], shapePos);
					Point2D end2 = transformPoint(coords[2], coords[3], shapePos);
					end1 = transformPoint(coords[4], coords[5], shapePos);
					path.curveTo((float) ctrl.getX(), (float) ctrl.getY(), (float) end2.getX(), (float) end2.getY(),
							(float) end1.getX(), (float) end1.getY());
					break;
				}
				case 4: { // close
					path.closePath();
					break;
				}
			}
			pi.next();
		}
		return path;
	}


	public boolean equals(Object coordSpace) {

		if (coordSpace instanceof CoordinateSpace) {
			CoordinateSpace tmp = (CoordinateSpace) coordSpace;
			return this.space.equals(tmp.space);
		} else {
			return false;
		}
	}
	
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((space == null) ? 0 : space.hashCode());
		return result;
	}
	
	public String toString() {
		return this.space.toString();
	}

	private static final long serialVersionUID = -1621805924837572449L;
}
