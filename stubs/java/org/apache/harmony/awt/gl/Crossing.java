// Stands in for org.apache.harmony.awt.gl.Crossing (Apache Harmony's AWT crossing counter), which
// no Maven registry serves: a small working replacement with the members the project's AWT port
// calls. Curves are flattened and the crossings of their line pieces are counted.
package org.apache.harmony.awt.gl;

import com.tf.awt.geom.PathIterator;
import com.tf.awt.geom.Rectangle2D;
import com.tf.awt.Shape;

public class Crossing {

	/** intersectShape's answer when the shape's outline meets the rectangle. */
	public static final int CROSSING = 255;

	/** How far flattened curves may stray from the curve. */
	static final double FLATNESS = 0.05;

	private Crossing() {
	}

	/**
	 * The signed count of the shape's outline crossing the ray from (x, y) to the right: upward
	 * pieces count +1, downward -1. Each subpath is closed.
	 */
	public static int crossShape(Shape s, double x, double y) {
		if (!boundsContain(s.getBounds2D(), x, y)) {
			return 0;
		}
		int cross = 0;
		double[] coords = new double[6];
		double moveX = 0.0;
		double moveY = 0.0;
		double lastX = 0.0;
		double lastY = 0.0;
		boolean open = false;
		// Harmony's Crossing counts quadratic and cubic segments by solving them; this one counts
		// their flattened pieces, so a point within about FLATNESS of a curve may fall on the
		// other side.
		PathIterator p = s.getPathIterator(null, FLATNESS);
		while (!p.isDone()) {
			int type = p.currentSegment(coords);
			switch (type) {
				case PathIterator.SEG_MOVETO:
					if (open) {
						cross += crossLine(lastX, lastY, moveX, moveY, x, y);
					}
					moveX = lastX = coords[0];
					moveY = lastY = coords[1];
					open = true;
					break;
				case PathIterator.SEG_CLOSE:
					cross += crossLine(lastX, lastY, moveX, moveY, x, y);
					lastX = moveX;
					lastY = moveY;
					open = false;
					break;
				default:
					cross += crossLine(lastX, lastY, coords[0], coords[1], x, y);
					lastX = coords[0];
					lastY = coords[1];
					open = true;
					break;
			}
			p.next();
		}
		if (open) {
			cross += crossLine(lastX, lastY, moveX, moveY, x, y);
		}
		return cross;
	}

	private static boolean boundsContain(Rectangle2D r, double x, double y) {
		return x >= r.getX() && x <= r.getX() + r.getWidth() && y >= r.getY() && y <= r.getY() + r.getHeight();
	}

	/** +1, -1 or 0: how the piece (x1, y1)-(x2, y2) crosses the ray from (x, y) to the right. */
	static int crossLine(double x1, double y1, double x2, double y2, double x, double y) {
		if (y1 == y2) {
			return 0;
		}
		if (y1 < y2) {
			if (y < y1 || y >= y2) {
				return 0;
			}
		} else if (y < y2 || y >= y1) {
			return 0;
		}
		double cx = x1 + (y - y1) * (x2 - x1) / (y2 - y1);
		if (cx <= x) {
			return 0;
		}
		return y1 < y2 ? 1 : -1;
	}

	/**
	 * CROSSING when the shape's outline meets the rectangle (x, y, w, h); else the crossing count
	 * of its center, which then holds for the whole rectangle.
	 */
	public static int intersectShape(Shape s, double x, double y, double w, double h) {
		Rectangle2D bounds = s.getBounds2D();
		if (x + w < bounds.getX() || y + h < bounds.getY() || x > bounds.getX() + bounds.getWidth() || y > bounds.getY() + bounds.getHeight()) {
			return 0;
		}
		double[] coords = new double[6];
		double moveX = 0.0;
		double moveY = 0.0;
		double lastX = 0.0;
		double lastY = 0.0;
		boolean open = false;
		PathIterator p = s.getPathIterator(null, FLATNESS);
		while (!p.isDone()) {
			int type = p.currentSegment(coords);
			boolean hit = false;
			switch (type) {
				case PathIterator.SEG_MOVETO:
					if (open) {
						hit = lineMeetsRect(lastX, lastY, moveX, moveY, x, y, w, h);
					}
					moveX = lastX = coords[0];
					moveY = lastY = coords[1];
					open = true;
					break;
				case PathIterator.SEG_CLOSE:
					hit = lineMeetsRect(lastX, lastY, moveX, moveY, x, y, w, h);
					lastX = moveX;
					lastY = moveY;
					open = false;
					break;
				default:
					hit = lineMeetsRect(lastX, lastY, coords[0], coords[1], x, y, w, h);
					lastX = coords[0];
					lastY = coords[1];
					open = true;
					break;
			}
			if (hit) {
				return CROSSING;
			}
			p.next();
		}
		if (open && lineMeetsRect(lastX, lastY, moveX, moveY, x, y, w, h)) {
			return CROSSING;
		}
		return crossShape(s, x + w / 2.0, y + h / 2.0);
	}

	/** Whether the piece (x1, y1)-(x2, y2) meets the closed rectangle (liang-barsky clipping). */
	static boolean lineMeetsRect(double x1, double y1, double x2, double y2, double rx, double ry, double rw, double rh) {
		double t0 = 0.0;
		double t1 = 1.0;
		double dx = x2 - x1;
		double dy = y2 - y1;
		double[] p = { -dx, dx, -dy, dy };
		double[] q = { x1 - rx, rx + rw - x1, y1 - ry, ry + rh - y1 };
		for (int k = 0; k < 4; k++) {
			if (p[k] == 0.0) {
				if (q[k] < 0.0) {
					return false;
				}
			} else {
				double r = q[k] / p[k];
				if (p[k] < 0.0) {
					if (r > t1) {
						return false;
					}
					if (r > t0) {
						t0 = r;
					}
				} else {
					if (r < t0) {
						return false;
					}
					if (r < t1) {
						t1 = r;
					}
				}
			}
		}
		return true;
	}

	/** Whether a crossing count means inside by the non-zero rule. */
	public static boolean isInsideNonZero(int cross) {
		return cross != 0;
	}

	/** Whether a crossing count means inside by the even-odd rule. */
	public static boolean isInsideEvenOdd(int cross) {
		return (cross & 1) != 0;
	}
}
