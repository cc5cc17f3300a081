/*
 * Holds 2D and 3D helpers for contours: a face normal from three points, signed-area winding tests
 * on X/Y coordinates, and a left-turn test built on the 2D cross product. Winding values are 1 for
 * a positive signed area, 2 for a negative one and 0 for degenerate input.
 */
package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.collection.FloatList;
import com.tf.drawing.geom3d.model.Point3D;
import com.tf.drawing.geom3d.model.PointList;

final public class GeometryUtils {
	final public static Vector3f computeNormal(final Point3D p1, final Point3D p2, final Point3D p3) {
		final double ax = p2.getX() - p1.getX();
		final double ay = p2.getY() - p1.getY();
		final double az = p2.getZ() - p1.getZ();
		final double bx = p3.getX() - p1.getX();
		final double by = p3.getY() - p1.getY();
		final double bz = p3.getZ() - p1.getZ();
		// Takes the cross product of p2−p1 and p3−p1, left unnormalized; p1 (0,0,0), p2 (1,0,0)
		// and p3 (0,1,0) give (0,0,1).
		final double cx = ay * bz - az * by;
		final double cy = az * bx - ax * bz;
		final double cz = ax * by - ay * bx;
		final Vector3f normal = new Vector3f((float)cx, (float)cy, (float)cz);

		return normal;
	}
	
	final static void orientCounterClockwise(final PointList contour) {
        int winding = 0;
        final int n = contour.size();

        if (n >= 3) {
            double area = 0;

            for (int j = 0; j < n; ++j) {
                final Point3D p = contour.get(j);
                final Point3D q = contour.get((j + 1) % n);
                // The shoelace sum uses X/Y only; the unit square (0,0),(1,0),(1,1),(0,1) sums to
                // 2, giving area 1, so it is reversed.
                area = area + p.getX() * q.getY() - p.getY() * q.getX();
            }

            area /= 2;

            if (area < 0) {
                winding = 2;
            } else if (area > 0) {
                winding = 1;
            }
        }
        
        // reverse contours with a positive signed area
        if (winding == 1) {
            contour.reverse();
        }
    }

    final static double crossProduct2D(final Point3D p0, final Point3D p1, final Point3D p2) {
        return (p1.getX()-p0.getX()) * (p2.getY()-p0.getY()) - (p2.getX() - p0.getX()) * (p1.getY()-p0.getY());
    }

    final static boolean isLeftTurn(final Point3D p0, final Point3D p1, final Point3D p2) {
        // For (0,0),(1,0),(1,1) the cross product is 1, which does not count as a left turn here.
        return crossProduct2D(p0, p1, p2) < 0;
    }
    
    final static public int windingOrder(final FloatList contourX, final FloatList contourY) {
    	if (contourX.size < 3) {
            return 0;
        }
        
        final double area = signedArea(contourX, contourY);
        
        if (area < 0) {
            return 2;
        } else if (area > 0) {
            return 1;
        } else {
            return 0;
        }
    }
    
    final private static double signedArea(final FloatList contourX, final FloatList contourY) {
        double area = 0;
        // The loop runs over contourX's size, so contourY needs at least as many entries.
        final int n = contourX.size;
        
        for (int j = 0; j < n; ++j) {
            int k = (j + 1) % n;
            area = area + contourX.get(j) * contourY.get(k) - contourY.get(j) * contourX.get(k);
        }
        
        area /= 2;
        
        return area;
    }
}
