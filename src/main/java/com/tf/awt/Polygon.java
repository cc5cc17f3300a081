/*
 * Stores a polygon as parallel x and y arrays with npoints in use, growing both by four when full.
 * getBounds computes the bounding Rectangle once and caches it, and addPoint then widens that
 * cached object rather than clearing it. Hit testing delegates to the Crossing helpers with the
 * even-odd rule, and path iteration to PolygonPathIterator.
 */
package com.tf.awt;

import com.tf.awt.geom.AffineTransform;
import com.tf.awt.geom.PathIterator;
import com.tf.awt.geom.Rectangle2D;
import com.tf.awt.geom.RectangularShape;
import java.io.Serializable;

public class Polygon implements Shape, Serializable {
	public int npoints;
	public int xpoints[];
	public int ypoints[];
	protected Rectangle bounds;
	private static final long serialVersionUID = -6460061437900069969L;

	public Polygon() {
		xpoints = new int[4];
		ypoints = new int[4];
	}

	public final void addPoint(int x, int y) {
		// Growth is decided on the length of xpoints alone, so the public arrays must stay the
		// same length.
		if (npoints == xpoints.length) {
			int grown[] = new int[xpoints.length + 4];
			System.arraycopy(xpoints, 0, grown, 0, xpoints.length);
			xpoints = grown;
			grown = new int[ypoints.length + 4];
			System.arraycopy(ypoints, 0, grown, 0, ypoints.length);
			ypoints = grown;
		}
		xpoints[npoints] = x;
		ypoints[npoints] = y;
		npoints++;
		// The bounds are adjusted only if getBounds() has already cached them; otherwise getBounds()
		// computes them from all points later.
		if (bounds != null) {
			// grow the cached bounds to include the new point
			RectangularShape rectangle = bounds;
			double x1 = Math.min(bounds.getX(), (double)x);
			double y1 = Math.min(bounds.getY(), (double)y);
			double x2 = Math.max(bounds.getMaxX(), (double)x);
			double y2 = Math.max(bounds.getMaxY(), (double)y);
			double w;
			double hgt;
			// After min and max, x1 <= x2 and y1 <= y2; the swaps leave the top-left corner in x1
			// and y2, e.g. bounds (0,0,10,5) plus point (12,-3) gives setFrame(0, -3, 12, 8).
			if (x1 < x2) {
				w = x2 - x1;
			} else {
				w = x1 - x2;
				x1 = x2;
			}
			if (y1 < y2) {
				hgt = y2 - y1;
				y2 = y1;
			} else {
				hgt = y1 - y2;
			}
			rectangle.setFrame(x1, y2, w, hgt);
		}
	}

	@Override
	public final Rectangle getBounds() {
		if (bounds != null)
			return bounds;
		// An empty polygon gets a fresh empty Rectangle that is not cached, so the first addPoint
		// still finds bounds null.
		if (npoints == 0)
			return new Rectangle();
		int minX = xpoints[0];
		int minY = ypoints[0];
		int maxX = minX;
		int maxY = minY;
		for (int n = 1; n < npoints; n++) {
			int px = xpoints[n];
			int py = ypoints[n];
			if (px < minX)
				minX = px;
			else
			if (px > maxX)
				maxX = px;
			if (py < minY)
				minY = py;
			else
			if (py > maxY)
				maxY = py;
		}

		bounds = new Rectangle(minX, minY, maxX - minX, maxY - minY);
		// The cached object itself is returned, so a caller that changes it changes later results.
		return bounds;
	}

	@Override
	public final Rectangle2D getBounds2D() {
		return getBounds().getBounds2D();
	}

	@Override
	public final boolean intersects(double x, double y, double w, double h) {
		int cross;
		return (cross = org.apache.harmony.awt.gl.Crossing.intersectShape(this, x, y, w, h)) == 255 || org.apache.harmony.awt.gl.Crossing.isInsideEvenOdd(cross);
	}

	@Override
	public final boolean intersects(Rectangle2D rect) {
		return intersects(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	@Override
	public final PathIterator getPathIterator(AffineTransform affinetransform) {
		return new PolygonPathIterator(this, affinetransform, this);
	}

	@Override
	public final PathIterator getPathIterator(AffineTransform affinetransform, double flatness) {
		return new PolygonPathIterator(this, affinetransform, this);
	}
}
