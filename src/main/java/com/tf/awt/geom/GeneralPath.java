/*
 * Stores a path as two growable arrays read side by side: types holds one segment code per entry
 * and points holds the x, y values each code takes, in order. moveTo, lineTo, quadTo, curveTo and
 * closePath append to both arrays, with checkBuf growing them and requiring a move first. append
 * copies another iterator's segments through those same methods. Iterator walks both arrays in
 * step. Containment and intersection tests count crossings with Apache Harmony's Crossing under
 * the stored winding rule.
 */
package com.tf.awt.geom;

import com.tf.awt.Rectangle;
import com.tf.awt.Shape;
import java.util.NoSuchElementException;
import org.apache.harmony.awt.gl.Crossing;

/**
 * A path of lines and quadratic and cubic curves, held as segment types and float points.
 */
public class GeneralPath implements Shape, Cloneable {

	public static final int WIND_EVEN_ODD = PathIterator.WIND_EVEN_ODD;
	public static final int WIND_NON_ZERO = PathIterator.WIND_NON_ZERO;

	/**
	 * Initial number of segment slots; BUFFER_CAPACITY below is the growth step.
	 */
	private static final int BUFFER_SIZE = 10;
	private static final int BUFFER_CAPACITY = 10;

	/** The number of points each segment type takes. */
	static final int[] POINT_SHIFT = { 2, 2, 4, 6, 0 };

	/**
	 * Only types[0..typeSize) and points[0..pointSize) hold the path; entries past those counts
	 * are spare capacity.
	 */
	byte[] types;
	float[] points;
	int typeSize;
	int pointSize;
	int rule;

	/** Iterates the segments of a path, mapping its points through an optional transform. */
	static final class Iterator implements PathIterator {
		/**
		 * typeIndex and pointIndex must stay in step. currentSegment advances pointIndex by the
		 * segment's value count while next advances only typeIndex, so each segment must be read
		 * once with currentSegment before next.
		 */
		private int typeIndex;
		private int pointIndex;
		private final GeneralPath p;
		private final AffineTransform t;

		Iterator(GeneralPath path, AffineTransform at) {
			p = path;
			t = at;
		}

		@Override
		public int getWindingRule() {
			return p.rule;
		}

		@Override
		public boolean isDone() {
			return typeIndex >= p.typeSize;
		}

		@Override
		public void next() {
			typeIndex++;
		}

		@Override
		public int currentSegment(double[] coords) {
			if (isDone()) {
				throw new NoSuchElementException("Iterator out of bounds");
			}
			int type = p.types[typeIndex];
			int count = POINT_SHIFT[type];
			for (int k = 0; k < count; k++) {
				coords[k] = p.points[pointIndex + k];
			}
			if (t != null) {
				// count / 2 points are mapped in place: for example 3 for a cubic and 0 for a
				// close.
				t.transform(coords, 0, coords, 0, count / 2);
			}
			pointIndex += count;
			return type;
		}

		@Override
		public int currentSegment(float[] coords) {
			if (isDone()) {
				throw new NoSuchElementException("Iterator out of bounds");
			}
			int type = p.types[typeIndex];
			int count = POINT_SHIFT[type];
			System.arraycopy(p.points, pointIndex, coords, 0, count);
			if (t != null) {
				t.transform(coords, 0, coords, 0, count / 2);
			}
			pointIndex += count;
			return type;
		}
	}

	public GeneralPath() {
		this(WIND_NON_ZERO, BUFFER_SIZE);
	}

	public GeneralPath(int rule) {
		this(rule, BUFFER_SIZE);
	}

	public GeneralPath(int rule, int initialCapacity) {
		setWindingRule(rule);
		types = new byte[initialCapacity];
		// Two floats per point, which gives room for initialCapacity points.
		points = new float[initialCapacity * 2];
	}

	public GeneralPath(Shape shape) {
		this(WIND_NON_ZERO, BUFFER_SIZE);
		PathIterator p = shape.getPathIterator(null);
		// The winding rule is copied from the shape before its segments are appended. connect is
		// false, so the first move stays a move.
		setWindingRule(p.getWindingRule());
		append(p, false);
	}

	/** Sets the winding rule. */
	public void setWindingRule(int rule) {
		if (rule != WIND_EVEN_ODD && rule != WIND_NON_ZERO) {
			throw new IllegalArgumentException("Invalid winding rule value");
		}
		this.rule = rule;
	}

	private void checkBuf(int pointCount, boolean checkMove) {
		if (checkMove && typeSize == 0) {
			// Every segment except a move needs a path already started; a line, curve or close on
			// an empty path throws.
			throw new IllegalStateException("First segment should be SEG_MOVETO type");
		}
		if (typeSize == types.length) {
			byte[] tmp = new byte[typeSize + BUFFER_CAPACITY];
			System.arraycopy(types, 0, tmp, 0, typeSize);
			types = tmp;
		}
		if (pointSize + pointCount > points.length) {
			// types grows by 10 slots at a time; points grows by 20 values or by the amount
			// needed, whichever is larger.
			float[] tmp = new float[pointSize + Math.max(BUFFER_CAPACITY * 2, pointCount)];
			System.arraycopy(points, 0, tmp, 0, pointSize);
			points = tmp;
		}
	}

	/** Starts a new subpath at (x, y). */
	public void moveTo(float x, float y) {
		// For two moves in a row, the second replaces the first one's point instead of adding a
		// segment.
		if (typeSize > 0 && types[typeSize - 1] == PathIterator.SEG_MOVETO) {
			points[pointSize - 2] = x;
			points[pointSize - 1] = y;
		} else {
			checkBuf(2, false);
			types[typeSize++] = PathIterator.SEG_MOVETO;
			points[pointSize++] = x;
			points[pointSize++] = y;
		}
	}

	/** A line to (x, y). */
	public void lineTo(float x, float y) {
		checkBuf(2, true);
		types[typeSize++] = PathIterator.SEG_LINETO;
		points[pointSize++] = x;
		points[pointSize++] = y;
	}

	/** A quadratic curve through the control point (x1, y1) to (x2, y2). */
	public void quadTo(float x1, float y1, float x2, float y2) {
		checkBuf(4, true);
		types[typeSize++] = PathIterator.SEG_QUADTO;
		points[pointSize++] = x1;
		points[pointSize++] = y1;
		points[pointSize++] = x2;
		points[pointSize++] = y2;
	}

	/** A cubic curve through the control points (x1, y1) and (x2, y2) to (x3, y3). */
	public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
		checkBuf(6, true);
		types[typeSize++] = PathIterator.SEG_CUBICTO;
		points[pointSize++] = x1;
		points[pointSize++] = y1;
		points[pointSize++] = x2;
		points[pointSize++] = y2;
		points[pointSize++] = x3;
		points[pointSize++] = y3;
	}

	/** Closes the current subpath. */
	public void closePath() {
		// A second close in a row is ignored.
		if (typeSize == 0 || types[typeSize - 1] != PathIterator.SEG_CLOSE) {
			checkBuf(0, true);
			types[typeSize++] = PathIterator.SEG_CLOSE;
		}
	}

	/** Appends the outline of shape; connect turns its first move into a line. */
	public void append(Shape shape, boolean connect) {
		append(shape.getPathIterator(null), connect);
	}

	/** Appends the segments of path; connect turns its first move into a line. */
	public void append(PathIterator path, boolean connect) {
		float[] coords = new float[6];
		while (!path.isDone()) {
			int type = path.currentSegment(coords);
			switch (type) {
				case PathIterator.SEG_MOVETO:
					if (!connect || typeSize == 0) {
						moveTo(coords[0], coords[1]);
						break;
					}
					// When connecting, a move to the point where the path already stands adds
					// nothing, unless the path was just closed. Any other move becomes a line.
					if (types[typeSize - 1] != PathIterator.SEG_CLOSE
						&& points[pointSize - 2] == coords[0]
						&& points[pointSize - 1] == coords[1]) {
						break;
					}
					// fall through: connect with a line
				case PathIterator.SEG_LINETO:
					lineTo(coords[0], coords[1]);
					break;
				case PathIterator.SEG_QUADTO:
					quadTo(coords[0], coords[1], coords[2], coords[3]);
					break;
				case PathIterator.SEG_CUBICTO:
					curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
					break;
				case PathIterator.SEG_CLOSE:
					closePath();
					break;
			}
			path.next();
			// Only the first segment taken from the iterator can be connected.
			connect = false;
		}
	}

	/** The last point of the path, or null when it is empty. */
	public Point2D getCurrentPoint() {
		if (typeSize == 0) {
			return null;
		}
		int j = pointSize - 2;
		// After a close, the current point is the subpath's start, so j steps back over each
		// segment's values until it reaches the move. For move (0,0), line (5,0), line (5,5),
		// close, j goes 4, 2, 0 and the result is (0,0).
		if (types[typeSize - 1] == PathIterator.SEG_CLOSE) {
			for (int k = typeSize - 2; k > 0; k--) {
				int type = types[k];
				if (type == PathIterator.SEG_MOVETO) {
					break;
				}
				j -= POINT_SHIFT[type];
			}
		}
		return new Point2D.Float(points[j], points[j + 1]);
	}

	/** Empties the path. */
	public void reset() {
		// Only the counts are reset; the arrays keep their capacity and the winding rule is
		// unchanged.
		typeSize = 0;
		pointSize = 0;
	}

	/** Maps every point through t. */
	public void transform(AffineTransform t) {
		// Maps the coordinates in place; the segment types are unchanged.
		t.transform(points, 0, points, 0, pointSize / 2);
	}

	@Override
	public Rectangle getBounds() {
		return getBounds2D().getBounds();
	}

	@Override
	public Rectangle2D getBounds2D() {
		float rx1, ry1, rx2, ry2;
		if (pointSize == 0) {
			// An empty path gives a zero rectangle at the origin.
			rx1 = ry1 = rx2 = ry2 = 0.0f;
		} else {
			// Starts from the last point and scans back two values at a time. k stays odd, so the
			// loop ends after reading the point at indexes 0 and 1. Control points are included,
			// so a curve can report bounds larger than its drawn outline.
			int k = pointSize - 1;
			ry1 = ry2 = points[k--];
			rx1 = rx2 = points[k--];
			while (k > 0) {
				float y = points[k--];
				float x = points[k--];
				if (x < rx1) {
					rx1 = x;
				} else if (x > rx2) {
					rx2 = x;
				}
				if (y < ry1) {
					ry1 = y;
				} else if (y > ry2) {
					ry2 = y;
				}
			}
		}
		return new Rectangle2D.Float(rx1, ry1, rx2 - rx1, ry2 - ry1);
	}

	/** Whether a crossing count is inside by this path's winding rule. */
	boolean isInside(int cross) {
		if (rule == WIND_NON_ZERO) {
			return Crossing.isInsideNonZero(cross);
		}
		return Crossing.isInsideEvenOdd(cross);
	}

	public boolean contains(double px, double py) {
		return isInside(Crossing.crossShape(this, px, py));
	}


	/** Whether the rectangle lies wholly inside the path. */
	public boolean contains(double rx, double ry, double rw, double rh) {
		int cross = Crossing.intersectShape(this, rx, ry, rw, rh);
		// A CROSSING result is taken as the outline passing through the rectangle, so the
		// rectangle cannot lie wholly inside.
		return cross != Crossing.CROSSING && isInside(cross);
	}

	@Override
	public boolean intersects(double rx, double ry, double rw, double rh) {
		int cross = Crossing.intersectShape(this, rx, ry, rw, rh);
		// True when the outline crosses the rectangle or when the rectangle's crossing count is
		// inside by the winding rule.
		return cross == Crossing.CROSSING || isInside(cross);
	}

	@Override
	public boolean intersects(Rectangle2D r) {
		return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	@Override
	public PathIterator getPathIterator(AffineTransform t) {
		return new Iterator(this, t);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform t, double flatness) {
		// Curves come out as lines within flatness, produced by FlatteningPathIterator.
		return new FlatteningPathIterator(getPathIterator(t), flatness);
	}

	@Override
	public Object clone() {
		try {
			GeneralPath p = (GeneralPath)super.clone();
			// Cloning the arrays lets the copy and this path grow and change apart.
			p.types = types.clone();
			p.points = points.clone();
			return p;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
}
