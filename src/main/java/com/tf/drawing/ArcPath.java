package com.tf.drawing;

import com.tf.common.util.GeometryUtils;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.AffineTransform;
import com.tf.awt.geom.Arc2D;
import com.tf.awt.geom.Rectangle2D;

public class ArcPath extends ShapePath {
	
	@Override
	public final com.tf.awt.geom.GeneralPath fillPath(IShape shape, Rectangle bounds) {
		// pie closure
		return buildArcPath(shape, bounds, 2);
	}
	@Override
	public final com.tf.awt.geom.GeneralPath strokePath(IShape shape, Rectangle bounds) {
		// open arc
		return buildArcPath(shape, bounds, 0);
	}

	private static com.tf.awt.geom.GeneralPath buildArcPath(IShape shape, Rectangle bounds, int closure) {
		int stAngle = shape.getAdjustValue(0);
		int swAngle = shape.getAdjustValue(1);
		// The arc is built in a fixed 43200 by 43200 box and scaled into the bounds afterwards.
		Rectangle arcBounds = new Rectangle(0, 0, 43200,
				43200);
		/*
		 * normalize the angles (fixed point degrees, 65536 per degree) into
		 * 0-360 degrees, otherwise we can get both negative and positive values.
		 */
		double normStart = (stAngle / 65536.0) + 360;
		// Adding 360 before the remainder keeps values from -360 up positive; for example -90
		// becomes 270.
		normStart = normStart % 360;
		double normSw = (swAngle / 65536.0) + 360;
		normSw = normSw % 360;
		// The sweep is measured from start to end and wrapped into 0-360; start 270 and end 90
		// give 180.
		double normArc = normSw - normStart + 360;
		normArc = normArc % 360;

		// Angles are negated so they run the opposite way to Arc2D's counter-clockwise convention.
		Arc2D arc2d = new Arc2D.Double(arcBounds, -normStart, -normArc, closure);

		/* Arc bounds */
		Rectangle arcAutoBounds = arc2d.getBounds();
		/* Arc plus closure but not transform */
		Rectangle2D arcBoundRect = arc2d.getBounds2D();
		
		/* round to integer to be numerically safe */
		int roundedWidth = (int) Math.round(arcBoundRect.getWidth());
		int roundedHeight = (int) Math.round(arcBoundRect.getHeight());

		/* coordinate space used to copy and resize the path into the bounds */
		CoordinateSpace copyspace = new CoordinateSpace(0.0, 0.0, roundedWidth,
				roundedHeight);

		/*
		 * The stroke path is calculated with a transform of the X and Y of the
		 * arcBound rect
		 */
		/*
		 * path 1 Calculate offsets of the gap between path and path boundrect
		 */
		AffineTransform afftrans = new AffineTransform();
		// Shifts the path so its bounds line up with the arc's own bounds before scaling.
		afftrans.translate(arcAutoBounds.x - arcBoundRect.getX(), arcAutoBounds.y
				- arcBoundRect.getY() );

		arc2d.setArcType(closure);
		
		/* path 2 Need a path to read from */
		com.tf.awt.geom.GeneralPath path = GeometryUtils.createPath(arc2d);

		/* path 3 Apply the transformation of path 1 */

		path.transform(afftrans);

		/* path 4 Scale the path into the given bounds */
		com.tf.awt.geom.GeneralPath scaledPath = copyspace.toPath(path, bounds);

		// The intermediate path is released once the scaled copy exists; only the copy is
		// returned.
		GeometryUtils.releasePath(path);

		return scaledPath;
	}
	@Override
	public final com.tf.awt.geom.GeneralPath geometryPath(IShape shape, Rectangle fitBounds) {return null;}
}
