/*
 * Combines shapes by working on their outlines as flattened polygons, each stored as x, y pairs.
 * calculate and appendOriented flatten each outline, turn every polygon the same way and append it
 * to one non-zero path. intersect flattens both shapes into polygons and picks one convex clip
 * polygon. It then cuts each polygon of the other shape with clipByEdge, one clip edge at a time.
 * The flattening tolerance scales with each shape's bounds, and polygons with fewer than three
 * points are dropped.
 */
package com.tf.awt.geom;

import com.tf.awt.Shape;

/**
 * Area operations on shapes as paths of flattened polygons.
 * calculate: the union. Each shape's outline is flattened into closed polygons, each polygon is
 * turned to the same orientation, and all of them go into a path under the non-zero rule, so a
 * point inside either shape is inside the result.
 * intersect: the polygons of one shape clipped by the other when that one is a single convex
 * polygon (rectangles, triangles, half planes); else by the convex hull of the second shape.
 */
public class AreaOperation {

	public AreaOperation() {
	}

	/** The union of s1 and s2; a null shape adds nothing. */
	public Shape calculate(Shape s1, Shape s2) {
		// The shared orientation matters: under the non-zero rule, two overlapping polygons wound
		// the same way give winding 2 in the overlap, which is still inside. Wound opposite ways,
		// they would cancel to 0.
		GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO);
		if (s1 != null) {
			appendOriented(path, s1);
		}
		if (s2 != null) {
			appendOriented(path, s2);
		}
		return path;
	}

	/** The part of s1 that lies inside s2. */
	public static Shape intersect(Shape s1, Shape s2) {
		java.util.List<double[]> p1 = polygons(s1);
		java.util.List<double[]> p2 = polygons(s2);
		java.util.List<double[]> subject = p1;
		Shape subjectShape = s1;
		double[] clip;
		if (p2.size() == 1 && isConvex(p2.get(0))) {
			clip = p2.get(0);
		} else if (p1.size() == 1 && isConvex(p1.get(0))) {
			clip = p1.get(0);
			subject = p2;
			subjectShape = s2;
		} else {
			clip = convexHull(p2);
		}
		// The result keeps the winding rule of whichever shape is being clipped.
		GeneralPath path = new GeneralPath(subjectShape.getPathIterator(null).getWindingRule());
		// A clip with fewer than three points (6 values) leaves nothing. This covers a null hull
		// and a hull of collinear points, and an empty path is returned.
		if (clip == null || clip.length < 6) {
			return path;
		}
		// the clip polygon's orientation decides which side of each edge is inside
		double clipArea = signedArea(clip);
		for (double[] poly : subject) {
			double[] out = poly;
			int n = clip.length / 2;
			// Each clip edge trims the polygon further. The loop stops once fewer than three
			// points remain, since such a polygon can no longer enclose anything.
			for (int k = 0; k < n && out.length >= 6; k++) {
				int next = (k + 1) % n;
				out = clipByEdge(out, clip[k * 2], clip[k * 2 + 1], clip[next * 2], clip[next * 2 + 1], clipArea > 0.0);
			}
			if (out.length >= 6) {
				for (int k = 0; k < out.length / 2; k++) {
					if (k == 0) {
						path.moveTo((float)out[0], (float)out[1]);
					} else {
						path.lineTo((float)out[k * 2], (float)out[k * 2 + 1]);
					}
				}
				path.closePath();
			}
		}
		return path;
	}

	/** The closed polygons of the flattened outline of s, as x, y pairs. */
	static java.util.List<double[]> polygons(Shape s) {
		java.util.List<double[]> list = new java.util.ArrayList<double[]>();
		Rectangle2D bounds = s.getBounds2D();
		// Bounds of 500 by 200 give flatness 0.5. Bounds of 0.4 by 0.4 give 0.0004, which is
		// raised to the floor of 0.001.
		double flatness = Math.max(Math.max(bounds.getWidth(), bounds.getHeight()) / 1000.0, 1E-3);
		PathIterator it = s.getPathIterator(null, flatness);
		double[] coords = new double[6];
		double[] poly = new double[32];
		int size = 0;
		while (!it.isDone()) {
			int type = it.currentSegment(coords);
			// A move or a close ends the current polygon. The close's own coordinates are never
			// stored, so the first point is not repeated at the end.
			if ((type == PathIterator.SEG_MOVETO || type == PathIterator.SEG_CLOSE) && size > 0) {
				if (size >= 6) {
					list.add(java.util.Arrays.copyOf(poly, size));
				}
				size = 0;
			}
			if (type != PathIterator.SEG_CLOSE) {
				if (size + 2 > poly.length) {
					poly = java.util.Arrays.copyOf(poly, poly.length * 2);
				}
				poly[size++] = coords[0];
				poly[size++] = coords[1];
			}
			it.next();
		}
		if (size >= 6) {
			list.add(java.util.Arrays.copyOf(poly, size));
		}
		return list;
	}

	/**
	 * Shoelace formula over the closed ring, whose sign gives the ring's orientation. For (0,0),
	 * (1,0), (1,1), (0,1) the terms are 0, 1, 1 and 0, giving 1.0.
	 */
	static double signedArea(double[] poly) {
		int count = poly.length / 2;
		double area = 0.0;
		for (int k = 0; k < count; k++) {
			int next = (k + 1) % count;
			area += poly[k * 2] * poly[next * 2 + 1] - poly[next * 2] * poly[k * 2 + 1];
		}
		return area / 2.0;
	}

	/** Whether every turn of the polygon goes the same way. */
	static boolean isConvex(double[] poly) {
		int count = poly.length / 2;
		int sign = 0;
		for (int k = 0; k < count; k++) {
			int k1 = (k + 1) % count;
			int k2 = (k + 2) % count;
			// Cross product of the edges k to k1 and k1 to k2. Zero (collinear or repeated points)
			// is skipped, so a polygon whose points are all collinear counts as convex.
			double cross = (poly[k1 * 2] - poly[k * 2]) * (poly[k2 * 2 + 1] - poly[k1 * 2 + 1])
				- (poly[k1 * 2 + 1] - poly[k * 2 + 1]) * (poly[k2 * 2] - poly[k1 * 2]);
			if (cross != 0.0) {
				int s = cross > 0.0 ? 1 : -1;
				if (sign != 0 && s != sign) {
					return false;
				}
				sign = s;
			}
		}
		return true;
	}

	/** The convex hull of all points of the polygons (monotone chain). */
	static double[] convexHull(java.util.List<double[]> polys) {
		java.util.List<double[]> pts = new java.util.ArrayList<double[]>();
		for (double[] poly : polys) {
			for (int k = 0; k < poly.length; k += 2) {
				pts.add(new double[] { poly[k], poly[k + 1] });
			}
		}
		// With fewer than three points there is no hull, and intersect then returns an empty path.
		if (pts.size() < 3) {
			return null;
		}
		// Sorting by x, then by y, lets each chain walk from left to right.
		java.util.Collections.sort(pts, new java.util.Comparator<double[]>() {
			@Override
			public int compare(double[] u, double[] v) {
				return u[0] != v[0] ? java.lang.Double.compare(u[0], v[0]) : java.lang.Double.compare(u[1], v[1]);
			}
		});
		int n = pts.size();
		double[][] hull = new double[n * 2][];
		int k = 0;
		for (int m = 0; m < n; m++) {
			// A turn of zero or less pops the middle point, so collinear points are dropped and
			// only strict turns stay.
			while (k >= 2 && turn(hull[k - 2], hull[k - 1], pts.get(m)) <= 0.0) {
				k--;
			}
			hull[k++] = pts.get(m);
		}
		// low keeps the upper pass from popping points of the finished lower chain.
		for (int m = n - 2, low = k + 1; m >= 0; m--) {
			while (k >= low && turn(hull[k - 2], hull[k - 1], pts.get(m)) <= 0.0) {
				k--;
			}
			hull[k++] = pts.get(m);
		}
		// The last point pushed is the first point again, so it is left out. For (0,0), (1,1),
		// (2,2), the lower chain ends as (0,0), (2,2). The upper pass pushes (1,1), then pops it
		// and pushes (0,0), so k is 3 and only two points come out.
		double[] out = new double[(k - 1) * 2];
		for (int m = 0; m < k - 1; m++) {
			out[m * 2] = hull[m][0];
			out[m * 2 + 1] = hull[m][1];
		}
		return out;
	}

	private static double turn(double[] o, double[] u, double[] v) {
		return (u[0] - o[0]) * (v[1] - o[1]) - (u[1] - o[1]) * (v[0] - o[0]);
	}

	/** Sutherland-Hodgman: the part of poly on the inner side of the edge (x1, y1)-(x2, y2). */
	static double[] clipByEdge(double[] poly, double x1, double y1, double x2, double y2, boolean leftInside) {
		int count = poly.length / 2;
		// Each input point adds at most a crossing point and itself, which is four values.
		double[] out = new double[count * 4 + 4];
		int size = 0;
		for (int k = 0; k < count; k++) {
			int prev = (k - 1 + count) % count;
			double px = poly[prev * 2];
			double py = poly[prev * 2 + 1];
			double cx = poly[k * 2];
			double cy = poly[k * 2 + 1];
			// Cross products are positive for points left of the edge direction and are negated
			// when the right side is inside. A point on the edge counts as inside.
			double dp = (x2 - x1) * (py - y1) - (y2 - y1) * (px - x1);
			double dc = (x2 - x1) * (cy - y1) - (y2 - y1) * (cx - x1);
			if (!leftInside) {
				dp = -dp;
				dc = -dc;
			}
			boolean pin = dp >= 0.0;
			boolean cin = dc >= 0.0;
			if (cin != pin) {
				// pin and cin differ, so one of dp and dc is at least 0 and the other is below 0,
				// and dp - dc is never zero. Take edge (0,0)-(10,0) with prev (0,-2) and cur
				// (0,2): dp is -20 and dc is 20, so t is 0.5 and the crossing is (0,0).
				double t = dp / (dp - dc);
				out[size++] = px + (cx - px) * t;
				out[size++] = py + (cy - py) * t;
			}
			if (cin) {
				out[size++] = cx;
				out[size++] = cy;
			}
		}
		return java.util.Arrays.copyOf(out, size);
	}

	/** Appends the outline of s to path as closed polygons of one orientation. */
	static void appendOriented(GeneralPath path, Shape s) {
		Rectangle2D bounds = s.getBounds2D();
		double flatness = Math.max(Math.max(bounds.getWidth(), bounds.getHeight()) / 1000.0, 1E-3);
		PathIterator it = s.getPathIterator(null, flatness);
		double[] coords = new double[6];
		double[] poly = new double[32];
		int size = 0;
		while (!it.isDone()) {
			int type = it.currentSegment(coords);
			// A move ends the open polygon before it. A close also appends and resets, so a move
			// right after a close finds size 0 and appends nothing twice.
			if (type == PathIterator.SEG_MOVETO && size > 0) {
				appendPolygon(path, poly, size);
				size = 0;
			}
			if (type == PathIterator.SEG_CLOSE) {
				appendPolygon(path, poly, size);
				size = 0;
			} else {
				if (size + 2 > poly.length) {
					double[] tmp = new double[poly.length * 2];
					System.arraycopy(poly, 0, tmp, 0, size);
					poly = tmp;
				}
				poly[size++] = coords[0];
				poly[size++] = coords[1];
			}
			it.next();
		}
		// Flushes an outline that ends without a close. appendPolygon ignores it when fewer than
		// three points remain, including size 0.
		appendPolygon(path, poly, size);
	}

	/** Appends the closed polygon of size / 2 points, reversed if its signed area is negative. */
	public static void appendPolygon(GeneralPath path, double[] poly, int size) {
		int count = size / 2;
		if (count < 3) {
			return;
		}
		// Twice the signed area, which is enough for the sign test without halving.
		double area = 0.0;
		for (int k = 0; k < count; k++) {
			int next = (k + 1) % count;
			area += poly[k * 2] * poly[next * 2 + 1] - poly[next * 2] * poly[k * 2 + 1];
		}
		// Zero-area polygons, such as collinear points, add nothing.
		if (area == 0.0) {
			return;
		}
		for (int k = 0; k < count; k++) {
			// For a negative area the points are walked backwards, so every polygon appended has a
			// positive area.
			int m = area > 0.0 ? k : count - 1 - k;
			float x = (float)poly[m * 2];
			float y = (float)poly[m * 2 + 1];
			if (k == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		path.closePath();
	}
}
