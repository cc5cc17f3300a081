/*
 * Presents a path as moves, lines and closes only. Straight segments pass through from the wrapped
 * iterator. Each curve is split by recursive halving into end points pushed onto buf, which are
 * handed out one line at a time from the buffer's end. fetch reads each wrapped segment once and
 * tracks the current point and the subpath start. next drains the buffer before it steps the
 * wrapped iterator.
 */
package com.tf.awt.geom;

import java.util.NoSuchElementException;

/**
 * Wraps a path iterator and splits its quadratic and cubic curves into lines, each within
 * flatness of the curve (recursive halving, at most 10 levels deep).
 */
public class FlatteningPathIterator implements PathIterator {

	/**
	 * A curve is halved at most 10 levels deep, so it yields at most 1024 lines. With flatness 0
	 * the distance test never passes, and every curve gives exactly 1024 lines.
	 */
	private static final int LIMIT = 10;

	private final PathIterator p;
	private final double flatnessSq;
	private final double[] coords = new double[6];
	/** Pending line end points of the curve being flattened, in reverse order. */
	private double[] buf = new double[64];
	private int bufSize;
	private double px;
	private double py;
	private double moveX;
	private double moveY;
	private int type;
	private boolean fetched;

	public FlatteningPathIterator(PathIterator path, double flatness) {
		if (flatness < 0.0) {
			throw new IllegalArgumentException("Flatness is less then zero");
		}
		p = path;
		// Kept squared so it can be compared with ptSegDistSq without a square root.
		flatnessSq = flatness * flatness;
	}

	@Override
	public int getWindingRule() {
		return p.getWindingRule();
	}

	@Override
	public boolean isDone() {
		return bufSize == 0 && p.isDone();
	}

	@Override
	public void next() {
		// Reads the current segment before stepping, even if the caller never asked for it. This
		// keeps the current point right for the next curve and ensures the wrapped iterator has
		// each segment read.
		if (!p.isDone()) {
			fetch();
		}
		if (bufSize > 0) {
			// Pops the line just returned. While lines remain, the wrapped iterator stays on the
			// same curve.
			bufSize -= 2;
			if (bufSize > 0) {
				return;
			}
		}
		fetched = false;
		p.next();
	}

	private void push(double x, double y) {
		if (bufSize + 2 > buf.length) {
			double[] tmp = new double[buf.length * 2];
			System.arraycopy(buf, 0, tmp, 0, bufSize);
			buf = tmp;
		}
		buf[bufSize++] = x;
		buf[bufSize++] = y;
	}

	private void quad(double x0, double y0, double x1, double y1, double x2, double y2, int level) {
		// The curve is flat enough when the control point lies within flatness of the chord; then
		// one line to the end point is enough.
		double dist = Line2D.ptSegDistSq(x0, y0, x2, y2, x1, y1);
		if (level >= LIMIT || dist < flatnessSq) {
			push(x2, y2);
			return;
		}
		// Splits the curve at its middle by repeated averaging of the control points; (mx, my)
		// lies on the curve and is shared by both halves.
		double ax = (x0 + x1) / 2.0;
		double ay = (y0 + y1) / 2.0;
		double bx = (x1 + x2) / 2.0;
		double by = (y1 + y2) / 2.0;
		double mx = (ax + bx) / 2.0;
		double my = (ay + by) / 2.0;
		// the later half is pushed first: the buffer is read from its end
		quad(mx, my, bx, by, x2, y2, level + 1);
		quad(x0, y0, ax, ay, mx, my, level + 1);
	}

	private void cubic(double x0, double y0, double x1, double y1, double x2, double y2, double x3, double y3, int level) {
		double dist = Math.max(Line2D.ptSegDistSq(x0, y0, x3, y3, x1, y1), Line2D.ptSegDistSq(x0, y0, x3, y3, x2, y2));
		if (level >= LIMIT || dist < flatnessSq) {
			push(x3, y3);
			return;
		}
		double ax = (x0 + x1) / 2.0;
		double ay = (y0 + y1) / 2.0;
		double bx = (x1 + x2) / 2.0;
		double by = (y1 + y2) / 2.0;
		double cx = (x2 + x3) / 2.0;
		double cy = (y2 + y3) / 2.0;
		double abx = (ax + bx) / 2.0;
		double aby = (ay + by) / 2.0;
		double bcx = (bx + cx) / 2.0;
		double bcy = (by + cy) / 2.0;
		double mx = (abx + bcx) / 2.0;
		double my = (aby + bcy) / 2.0;
		cubic(mx, my, bcx, bcy, cx, cy, x3, y3, level + 1);
		cubic(x0, y0, ax, ay, abx, aby, mx, my, level + 1);
	}

	private void fetch() {
		// fetched stops a second read of the same wrapped segment. While buffered lines remain,
		// the curve has already been read.
		if (fetched || bufSize > 0) {
			return;
		}
		fetched = true;
		type = p.currentSegment(coords);
		switch (type) {
			case SEG_MOVETO:
				moveX = px = coords[0];
				moveY = py = coords[1];
				break;
			case SEG_LINETO:
				px = coords[0];
				py = coords[1];
				break;
			case SEG_QUADTO:
				quad(px, py, coords[0], coords[1], coords[2], coords[3], 0);
				px = coords[2];
				py = coords[3];
				// A flattened curve is reported to callers as lines.
				type = SEG_LINETO;
				break;
			case SEG_CUBICTO:
				cubic(px, py, coords[0], coords[1], coords[2], coords[3], coords[4], coords[5], 0);
				px = coords[4];
				py = coords[5];
				type = SEG_LINETO;
				break;
			case SEG_CLOSE:
				// A close moves the current point back to the subpath start, ready for the next
				// segment.
				px = moveX;
				py = moveY;
				break;
		}
	}

	@Override
	public int currentSegment(double[] out) {
		if (isDone()) {
			throw new NoSuchElementException("Iterator out of bounds");
		}
		fetch();
		if (bufSize > 0) {
			out[0] = buf[bufSize - 2];
			out[1] = buf[bufSize - 1];
			return SEG_LINETO;
		}
		// For a close, no coordinates are written.
		if (type != SEG_CLOSE) {
			out[0] = coords[0];
			out[1] = coords[1];
		}
		return type;
	}

	@Override
	public int currentSegment(float[] out) {
		// Two values are enough because flattened segments carry at most one point.
		double[] d = new double[2];
		int t = currentSegment(d);
		out[0] = (float)d[0];
		out[1] = (float)d[1];
		return t;
	}
}
