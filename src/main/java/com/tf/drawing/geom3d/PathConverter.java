/*
 * Flattens a GeneralPath's segments into Contour objects, one per subpath. Each point is stored
 * with a type code: 1 for line points, 2 for quadratic points and 3 for cubic points. Every point
 * passes through addCoordinate, which drops points that round to the previous one. Every subpath
 * ends in closeContour, which adds a closing edge where needed and keeps only non-empty contours.
 * Any exception is printed and the contours gathered so far are returned.
 */
package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.collection.ByteList;
import com.tf.drawing.geom3d.collection.FloatList;
import com.tf.drawing.geom3d.model.Contour;

import com.tf.awt.geom.PathIterator;
import com.tf.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

public final class PathConverter {

	/**
	 * Each thread reuses one six-float segment array, which is created on first use below.
	 */
	private static ThreadLocal<float[]> segmentBuffer = new ThreadLocal<float[]>();
	
	public static List<Contour> pathToContours(final GeneralPath path) {
		List<Contour> pathList = null;
		try {
			if (path == null) {
				return null;
			}

			pathList = new ArrayList<Contour>();
			final PathIterator iter = path.getPathIterator(null);
			float[] seg = segmentBuffer.get();

			if (seg == null) {
				segmentBuffer.set(new float[]{0, 0, 0, 0, 0, 0});
				seg = segmentBuffer.get();
			}

			Contour poly = new Contour();
			float startX = 0, startY = 0;
			int prevType = -1;
			int nEdges = 0;

			while (!iter.isDone()) {
				final int type = iter.currentSegment(seg);

				switch (type) {
				case PathIterator.SEG_MOVETO: {
					// an open subpath ends here
					if (prevType > 0 && prevType < PathIterator.SEG_CLOSE) {
						closeContour(pathList, poly, startX, startY, nEdges);
						poly = null;
						nEdges = 0;
					}

					if (poly == null) {
						poly = new Contour();
						nEdges = 0;
					}

					startX = seg[0];
					startY = seg[1];
				} break;
				case PathIterator.SEG_LINETO: {
					// A first line that lands exactly on its move point is dropped as a
					// zero-length edge.
					if (prevType != PathIterator.SEG_MOVETO ||
						!(startX == seg[0] && startY == seg[1])) {
						nEdges += addCoordinate(poly, seg[0], seg[1], (byte) 1);
					}
				} break;
				case PathIterator.SEG_QUADTO: {
					nEdges += addCoordinate(poly, seg[0], seg[1], (byte) 2);
					nEdges += addCoordinate(poly, seg[2], seg[3], (byte) 2);
				} break;
				case PathIterator.SEG_CUBICTO: {
					addCoordinate(poly, seg[0], seg[1], (byte) 3);
					addCoordinate(poly, seg[2], seg[3], (byte) 3);

					// A cubic counts 16 edges toward flattenedSize, and only when its end point is
					// kept.
					if (addCoordinate(poly, seg[4], seg[5], (byte) 3) > 0) {
						nEdges += 16;
					}
				} break;
				case PathIterator.SEG_CLOSE: {
					closeContour(pathList, poly, startX, startY, nEdges);
					poly = new Contour();
					nEdges = 0;
				} break;
				} // switch

				iter.next();
				prevType = type;
			}

			// The last subpath is closed if the path did not end with a close; poly is an empty
			// contour after a closing close.
			if (prevType != PathIterator.SEG_CLOSE) {
				closeContour(pathList, poly, startX, startY, nEdges);
			}
		} catch (Exception e) {
			// Contours closed before the failure stay in the returned list.
			e.printStackTrace();
		}
		return pathList;
	}

	private static int addCoordinate(final Contour poly, final float x, final float y, final byte type) {
		// skip the point if it rounds to the previous one
		final FloatList vx = poly.xPoints;
		final FloatList vy = poly.yPoints;
		final ByteList code = poly.pointTypes;
		int nEdges = 1;
        
        if (0 < vx.size) {
			final int last = vx.size - 1;
			final float lastX = vx.get(last);
			final float lastY = vy.get(last);
			// Example: with last (10, 5), a new point (10.4, 5.3) rounds both differences to 0 and
			// is dropped, while (10.6, 5) rounds x to −1 and is kept.
			final long xx = Math.round(lastX - x);
			final long yy = Math.round(lastY - y);

			if (xx != 0 || yy != 0) {
				vx.add(x);
				vy.add(y);
				code.add(type);
			} else {
				nEdges = 0;
			}
		} else {
			vx.add(x);
			vy.add(y);
			code.add(type);
		}
		
		return nEdges;
	}

	/**
	 * Empty contours are dropped; flattenedSize includes the closing edge.
	 */
	private static void closeContour(final List<Contour> pathList, final Contour poly, final float startX, final float startY, int nEdges) {
		// connect the last point back to the start point, then add the non-empty contour
		final FloatList vx = poly.xPoints;
		final FloatList vy = poly.yPoints;
		final ByteList code = poly.pointTypes;
        
        if (0 < vx.size) {
        	final int last = vx.size - 1;
        	final float lastX = vx.get(last);
			final float lastY = vy.get(last);
        	
			// Closing uses exact float equality, unlike the rounding in addCoordinate, so a last
			// point 0.2 from the start still gets its closing edge.
			if (lastX != startX || lastY != startY) {
				vx.add(startX);
				vy.add(startY);
				code.add((byte) 1);
				++nEdges;
			}
			
			poly.flattenedSize = nEdges;

			pathList.add(poly);
		}
	}

}
