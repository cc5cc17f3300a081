/*
 * The constructor rejects bad arguments, and every field is final afterwards. createStrokedShape
 * flattens the shape, collects each subpath's distinct points and passes them to strokePolyline.
 * That method emits one rectangle per segment and calls addJoin and addCircle for vertices and
 * ends, with every polygon going through addPolygon into one shared path.
 */
package com.tf.awt;

import com.tf.awt.geom.AreaOperation;
import com.tf.awt.geom.GeneralPath;
import com.tf.awt.geom.PathIterator;
import com.tf.awt.geom.Rectangle2D;

/**
 * A pen (the port's BasicStroke): width, end caps, joins and miter limit. createStrokedShape(shape)
 * gives the outline of what the pen draws along a shape, as a path under the non-zero rule: a quadrilateral
 * for each straight piece of the flattened shape, with caps at open ends and joins between
 * pieces, all turned the same way so that they add up.
 */
public class BasicStroke {
	public static final int CAP_BUTT = 0;
	public static final int CAP_ROUND = 1;
	public static final int CAP_SQUARE = 2;
	public static final int JOIN_MITER = 0;
	public static final int JOIN_ROUND = 1;
	public static final int JOIN_BEVEL = 2;

	/** Sides of the polygon that stands for a round cap or join. */
	private static final int ROUND_SIDES = 16;

	private final float width;
	private final int cap;
	private final int join;
	private final float miterLimit;

	public BasicStroke() {
		this(1.0f, CAP_SQUARE, JOIN_MITER, 10.0f);
	}

	public BasicStroke(float width) {
		this(width, CAP_SQUARE, JOIN_MITER, 10.0f);
	}

	public BasicStroke(float width, int cap, int join) {
		this(width, cap, join, 10.0f);
	}

	/**
	 * Checks run in the order width, cap, join, miter; miterLimit is checked only for the miter
	 * join, so the other joins accept any value.
	 */
	public BasicStroke(float width, int cap, int join, float miterLimit) {
		if (width < 0.0f) {
			throw new IllegalArgumentException("Negative width");
		}
		if (cap != CAP_BUTT && cap != CAP_ROUND && cap != CAP_SQUARE) {
			throw new IllegalArgumentException("Illegal cap");
		}
		if (join != JOIN_MITER && join != JOIN_ROUND && join != JOIN_BEVEL) {
			throw new IllegalArgumentException("Illegal join");
		}
		if (join == JOIN_MITER && miterLimit < 1.0f) {
			throw new IllegalArgumentException("miterLimit less than 1.0f");
		}
		this.width = width;
		this.cap = cap;
		this.join = join;
		this.miterLimit = miterLimit;
	}

	/** The outline of what this pen draws along s. */
	public Shape createStrokedShape(Shape s) {
		GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO);
		// half is the distance from the centre line to each edge; a zero width returns the empty
		// path at once.
		double half = width / 2.0;
		if (half <= 0.0) {
			return path;
		}
		Rectangle2D bounds = s.getBounds2D();
		// Flatness is a quarter of half, capped at a thousandth of the larger bounds side and
		// never below 0.001; for example, width 8 on a 100 by 50 shape gives min(1, 0.1) = 0.1.
		double flatness = Math.max(Math.min(half / 4.0, Math.max(bounds.getWidth(), bounds.getHeight()) / 1000.0), 1E-3);
		PathIterator it = s.getPathIterator(null, flatness);
		double[] coords = new double[6];
		// pts holds the x,y pairs of the current subpath; size counts doubles, not points.
		double[] pts = new double[32];
		int size = 0;
		boolean justClosed = false;
		while (!it.isDone()) {
			int type = it.currentSegment(coords);
			if (type == PathIterator.SEG_MOVETO) {
				// A move ends the previous subpath; if a close has just stroked it, stroking it
				// again here would draw it twice.
				if (!justClosed) {
					strokePolyline(path, pts, size, false, half);
				}
				size = 0;
			}
			if (type == PathIterator.SEG_CLOSE) {
				// A close strokes the points as a loop even when the last point differs from the
				// first.
				strokePolyline(path, pts, size, true, half);
				// a segment after a close starts from the subpath's first point
				size = size >= 2 ? 2 : 0;
				justClosed = true;
			} else {
				// A point equal to the previous one is dropped so no zero-length segment is
				// stored, but the iterator still advances.
				if (size >= 2 && pts[size - 2] == coords[0] && pts[size - 1] == coords[1]) {
					it.next();
					continue;
				}
				// Doubling keeps room for the next pair; for example, at size 32 the array grows
				// from 32 to 64.
				if (size + 2 > pts.length) {
					double[] tmp = new double[pts.length * 2];
					System.arraycopy(pts, 0, tmp, 0, size);
					pts = tmp;
				}
				pts[size++] = coords[0];
				pts[size++] = coords[1];
				justClosed = false;
			}
			it.next();
		}
		// The final subpath is stroked here unless it ended with a close, which has already
		// stroked it.
		if (!justClosed) {
			strokePolyline(path, pts, size, false, half);
		}
		return path;
	}

	public Shape toShape(Shape s) {
		return createStrokedShape(s);
	}

	/** Adds the pieces of a polyline of size / 2 points, closed or open. */
	private void strokePolyline(GeneralPath path, double[] pts, int size, boolean closed, double half) {
		int count = size / 2;
		if (count == 0) {
			return;
		}
		if (count == 1) {
			// a lone point: only round and square caps draw it
			if (!closed) {
				double x = pts[0];
				double y = pts[1];
				if (cap == CAP_ROUND) {
					addCircle(path, x, y, half);
				} else if (cap == CAP_SQUARE) {
					addPolygon(path, new double[] { x - half, y - half, x + half, y - half, x + half, y + half, x - half, y + half });
				}
			}
			return;
		}
		// A closed line whose last point repeats the first drops that repeat so the closing
		// segment is not counted twice; for example, A B C D A gives count 4.
		if (closed && pts[0] == pts[size - 2] && pts[1] == pts[size - 1]) {
			count--;
		}
		// A closed line of n points has n segments, the last wrapping back to the first through
		// the modulo; an open line has n - 1.
		int segments = closed ? count : count - 1;
		for (int k = 0; k < segments; k++) {
			int next = (k + 1) % count;
			double x1 = pts[k * 2];
			double y1 = pts[k * 2 + 1];
			double x2 = pts[next * 2];
			double y2 = pts[next * 2 + 1];
			double len = Math.hypot(x2 - x1, y2 - y1);
			// Coincident points give no direction, so that segment adds nothing.
			if (len == 0.0) {
				continue;
			}
			double ux = (x2 - x1) / len;
			double uy = (y2 - y1) / len;
			// Square caps lengthen only the first and last segments of an open line, by half along
			// their direction.
			if (!closed && cap == CAP_SQUARE) {
				if (k == 0) {
					x1 -= ux * half;
					y1 -= uy * half;
				}
				if (k == segments - 1) {
					x2 += ux * half;
					y2 += uy * half;
				}
			}
			// (nx, ny) is the left normal scaled by half; for example, a segment along +x with
			// half 2 gives (0, 2), so its rectangle spans y - 2 to y + 2.
			double nx = -uy * half;
			double ny = ux * half;
			addPolygon(path, new double[] { x1 + nx, y1 + ny, x2 + nx, y2 + ny, x2 - nx, y2 - ny, x1 - nx, y1 - ny });
		}
		// joins at the inner points, and at the first point of a closed line
		int first = closed ? 0 : 1;
		// For example, an open line of 4 points gets joins at indices 1 and 2, and a closed one
		// gets joins at 0 to 3, with the previous point of 0 wrapping to 3.
		int last = closed ? count - 1 : count - 2;
		for (int k = first; k <= last; k++) {
			int prev = (k - 1 + count) % count;
			int next = (k + 1) % count;
			addJoin(path, pts[prev * 2], pts[prev * 2 + 1], pts[k * 2], pts[k * 2 + 1], pts[next * 2], pts[next * 2 + 1], half);
		}
		// Round caps are full circles at both ends that overlap the end rectangles.
		if (!closed && cap == CAP_ROUND) {
			addCircle(path, pts[0], pts[1], half);
			addCircle(path, pts[(count - 1) * 2], pts[(count - 1) * 2 + 1], half);
		}
	}

	/** The join at (x, y) between the pieces from (x0, y0) and to (x2, y2). */
	private void addJoin(GeneralPath path, double x0, double y0, double x, double y, double x2, double y2, double half) {
		if (join == JOIN_ROUND) {
			addCircle(path, x, y, half);
			return;
		}
		double l1 = Math.hypot(x - x0, y - y0);
		double l2 = Math.hypot(x2 - x, y2 - y);
		// A zero-length neighbour gives no direction, so the join is skipped.
		if (l1 == 0.0 || l2 == 0.0) {
			return;
		}
		double ux1 = (x - x0) / l1;
		double uy1 = (y - y0) / l1;
		double ux2 = (x2 - x) / l2;
		double uy2 = (y2 - y) / l2;
		// turn is the cross product of the two directions; zero means going straight on or
		// reversing fully, and then no join is added.
		double turn = ux1 * uy2 - uy1 * ux2;
		if (turn == 0.0) {
			return;
		}
		// the outer side of the turn
		double side = turn > 0.0 ? -1.0 : 1.0;
		// a and b are the outer corners of the incoming and outgoing rectangles at the vertex; the
		// join fills the wedge between them.
		double ax = x - uy1 * half * side;
		double ay = y + ux1 * half * side;
		double bx = x - uy2 * half * side;
		double by = y + ux2 * half * side;
		if (join == JOIN_MITER) {
			double cos = ux1 * ux2 + uy1 * uy2;
			// miter is the tip distance divided by half, 1 / cos(phi / 2), where phi is the angle
			// between the directions; for example, a right angle has cos 0, so miter = sqrt 2 ≈
			// 1.414.
			double miter = Math.sqrt(2.0 / (1.0 + cos));
			// Above the limit, control falls through to the bevel triangle below.
			if (miter <= miterLimit) {
				// the tip lies along the bisector of the two outer normals
				double mx = (ax + bx) / 2.0 - x;
				double my = (ay + by) / 2.0 - y;
				double ml = Math.hypot(mx, my);
				// A zero bisector also falls back to the bevel.
				if (ml > 0.0) {
					// For example, half 2 at a right angle puts the tip about 2.83 from the
					// vertex.
					double tip = half * miter;
					addPolygon(path, new double[] { x, y, ax, ay, x + mx / ml * tip, y + my / ml * tip, bx, by });
					return;
				}
			}
		}
		addPolygon(path, new double[] { x, y, ax, ay, bx, by });
	}

	private static void addCircle(GeneralPath path, double cx, double cy, double r) {
		// The circle is a 16-gon with a vertex every 22.5 degrees starting at angle 0, so its
		// edges lie slightly inside the true circle.
		double[] poly = new double[ROUND_SIDES * 2];
		for (int k = 0; k < ROUND_SIDES; k++) {
			double angle = Math.PI * 2.0 * k / ROUND_SIDES;
			poly[k * 2] = cx + r * Math.cos(angle);
			poly[k * 2 + 1] = cy + r * Math.sin(angle);
		}
		addPolygon(path, poly);
	}

	private static void addPolygon(GeneralPath path, double[] poly) {
		AreaOperation.appendPolygon(path, poly, poly.length);
	}
}
