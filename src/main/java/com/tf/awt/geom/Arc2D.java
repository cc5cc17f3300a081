/*
 * Defines an arc by its framing rectangle, angles and closure type, with Float and Double keeping
 * the numbers at those precisions. Angles follow pointAt, which subtracts the sine because y grows
 * downward, so 90 degrees is the top of the frame. Bounds and point tests build on containsAngle
 * and the end points, and getPathIterator draws the arc as at most four cubics plus the closing
 * lines its type needs.
 */
package com.tf.awt.geom;

import java.util.NoSuchElementException;

/**
 * An elliptic arc framed by a rectangle: start angle and extent in degrees, counter-clockwise with
 * 0 at three o'clock; closed by nothing (OPEN), a chord (CHORD) or two lines to the center (PIE).
 */
public abstract class Arc2D extends RectangularShape {

	public static final int OPEN = 0;
	public static final int CHORD = 1;
	public static final int PIE = 2;

	/**
	 * Always OPEN, CHORD or PIE, as setArcType rejects anything else.
	 */
	private int type;

	public static class Float extends Arc2D {
		public float x;
		public float y;
		public float width;
		public float height;
		public float start;
		public float extent;

		public Float() {
			super(OPEN);
		}

		public Float(int type) {
			super(type);
		}

		public Float(float x, float y, float width, float height, float start, float extent, int type) {
			super(type);
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.start = start;
			this.extent = extent;
		}

		public Float(Rectangle2D bounds, float start, float extent, int type) {
			this((float)bounds.getX(), (float)bounds.getY(), (float)bounds.getWidth(), (float)bounds.getHeight(), start, extent, type);
		}

		@Override
		public double getX() {
			return x;
		}

		@Override
		public double getY() {
			return y;
		}

		@Override
		public double getWidth() {
			return width;
		}

		@Override
		public double getHeight() {
			return height;
		}

		@Override
		public boolean isEmpty() {
			return width <= 0.0f || height <= 0.0f;
		}

		@Override
		public double getAngleStart() {
			return start;
		}

		@Override
		public double getAngleExtent() {
			return extent;
		}

		@Override
		public void setAngleStart(double start) {
			this.start = (float)start;
		}

		@Override
		public void setAngleExtent(double extent) {
			this.extent = (float)extent;
		}

		@Override
		public void setFrame(double x, double y, double width, double height) {
			this.x = (float)x;
			this.y = (float)y;
			this.width = (float)width;
			this.height = (float)height;
		}
	}

	public static class Double extends Arc2D {
		public double x;
		public double y;
		public double width;
		public double height;
		public double start;
		public double extent;

		public Double() {
			super(OPEN);
		}

		public Double(int type) {
			super(type);
		}

		public Double(double x, double y, double width, double height, double start, double extent, int type) {
			super(type);
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.start = start;
			this.extent = extent;
		}

		public Double(Rectangle2D bounds, double start, double extent, int type) {
			this(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), start, extent, type);
		}

		@Override
		public double getX() {
			return x;
		}

		@Override
		public double getY() {
			return y;
		}

		@Override
		public double getWidth() {
			return width;
		}

		@Override
		public double getHeight() {
			return height;
		}

		@Override
		public boolean isEmpty() {
			return width <= 0.0 || height <= 0.0;
		}

		@Override
		public double getAngleStart() {
			return start;
		}

		@Override
		public double getAngleExtent() {
			return extent;
		}

		@Override
		public void setAngleStart(double start) {
			this.start = start;
		}

		@Override
		public void setAngleExtent(double extent) {
			this.extent = extent;
		}

		@Override
		public void setFrame(double x, double y, double width, double height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}
	}

	protected Arc2D(int type) {
		setArcType(type);
	}

	/** The start angle in degrees. */
	public abstract double getAngleStart();

	/** The angular extent in degrees. */
	public abstract double getAngleExtent();

	/** Sets the start angle in degrees. */
	public abstract void setAngleStart(double start);

	/** Sets the angular extent in degrees. */
	public abstract void setAngleExtent(double extent);

	/** Sets the closure: OPEN, CHORD or PIE. */
	public void setArcType(int type) {
		if (type != OPEN && type != CHORD && type != PIE) {
			throw new IllegalArgumentException("Invalid type of Arc: " + type);
		}
		this.type = type;
	}

	/** The angle in [0, 360). */
	private static double normAngle(double angle) {
		// Example: -90 gives -90 + 360 = 270, and 720 gives 0.
		return angle - Math.floor(angle / 360.0) * 360.0;
	}

	/** The point of the arc's ellipse at the given angle in degrees. */
	private Point2D pointAt(double angle) {
		double rad = Math.toRadians(angle);
		double rx = getWidth() / 2.0;
		double ry = getHeight() / 2.0;
		// Example: frame 0, 0, 100, 50 at 90 degrees gives (50, 0), the top middle.
		return new Point2D.Double(getX() + rx + rx * Math.cos(rad), getY() + ry - ry * Math.sin(rad));
	}

	/** The start point of the arc. */
	public Point2D getStartPoint() {
		return pointAt(getAngleStart());
	}

	/** The end point of the arc. */
	public Point2D getEndPoint() {
		return pointAt(getAngleStart() + getAngleExtent());
	}

	/** Whether the arc spans the given angle in degrees. */
	public boolean containsAngle(double angle) {
		double extent = getAngleExtent();
		// A full turn either way spans every angle.
		if (extent >= 360.0 || extent <= -360.0) {
			return true;
		}
		angle = normAngle(angle);
		double a1 = normAngle(getAngleStart());
		double a2 = a1 + extent;
		// The sweep passes 360, so the range wraps: start 300, extent 90 ends at 390 and contains
		// 10.
		if (a2 > 360.0) {
			return angle >= a1 || angle <= a2 - 360.0;
		}
		// Clockwise past 0: start 30, extent -90 ends at -60 and contains 330.
		if (a2 < 0.0) {
			return angle >= a2 + 360.0 || angle <= a1;
		}
		// A negative extent sweeps clockwise, so the ends swap.
		return extent > 0.0 ? a1 <= angle && angle <= a2 : a2 <= angle && angle <= a1;
	}

	@Override
	public Rectangle2D getBounds2D() {
		if (isEmpty()) {
			return new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight());
		}
		double rx1 = getX();
		double ry1 = getY();
		double rx2 = rx1 + getWidth();
		double ry2 = ry1 + getHeight();
		Point2D p1 = getStartPoint();
		Point2D p2 = getEndPoint();
		// A frame side bounds the arc only if the sweep passes the angle that touches it (180
		// left, 90 top, 0 right, 270 bottom); otherwise the end points do. Example: frame 0, 0,
		// 100, 100, start 0, extent 90 gives 50, 0, 50, 50.
		double bx1 = containsAngle(180.0) ? rx1 : Math.min(p1.getX(), p2.getX());
		double by1 = containsAngle(90.0) ? ry1 : Math.min(p1.getY(), p2.getY());
		double bx2 = containsAngle(0.0) ? rx2 : Math.max(p1.getX(), p2.getX());
		double by2 = containsAngle(270.0) ? ry2 : Math.max(p1.getY(), p2.getY());
		// A pie's edges run to the center, so the box must hold it.
		if (type == PIE) {
			double cx = getCenterX();
			double cy = getCenterY();
			bx1 = Math.min(bx1, cx);
			by1 = Math.min(by1, cy);
			bx2 = Math.max(bx2, cx);
			by2 = Math.max(by2, cy);
		}
		return new Rectangle2D.Double(bx1, by1, bx2 - bx1, by2 - by1);
	}

	@Override
	public boolean contains(double px, double py) {
		if (isEmpty()) {
			return false;
		}
		// Maps the frame to a unit square centred on 0, where the ellipse is nx*nx + ny*ny <=
		// 0.25. Example: frame 0, 0, 100, 50 and point (100, 25) give 0.25, on the edge and kept.
		double nx = (px - getX()) / getWidth() - 0.5;
		double ny = (py - getY()) / getHeight() - 0.5;
		if (nx * nx + ny * ny > 0.25) {
			return false;
		}
		double extent = Math.abs(getAngleExtent());
		if (extent >= 360.0) {
			return true;
		}
		// atan2 is negated because y grows downward, matching the angle sense of pointAt.
		boolean inAngle = containsAngle(Math.toDegrees(-Math.atan2(ny, nx)));
		if (type == PIE) {
			return inAngle;
		}
		// An OPEN arc below a full turn encloses no points.
		if (type == OPEN) {
			return false;
		}
		// CHORD: the side of the chord away from the center, or the center's side beyond 180 degrees
		Point2D p1 = getStartPoint();
		Point2D p2 = getEndPoint();
		int side = Line2D.relativeCCW(p1.getX(), p1.getY(), p2.getX(), p2.getY(), px, py);
		int centerSide = Line2D.relativeCCW(p1.getX(), p1.getY(), p2.getX(), p2.getY(), getCenterX(), getCenterY());
		// Past 180 degrees the chord cuts the center's side of the ellipse, so that side belongs
		// to the region too.
		if (extent > 180.0) {
			return inAngle || side == centerSide;
		}
		return inAngle && side != centerSide;
	}

	@Override
	public boolean intersects(double rx, double ry, double rw, double rh) {
		if (isEmpty() || rw <= 0.0 || rh <= 0.0) {
			return false;
		}
		// Any rectangle corner inside the arc settles it at once.
		if (contains(rx, ry) || contains(rx + rw, ry) || contains(rx, ry + rh) || contains(rx + rw, ry + rh)) {
			return true;
		}
		Rectangle2D r = new Rectangle2D.Double(rx, ry, rw, rh);
		float[] coords = new float[6];
		// Otherwise tests every outline piece against r: each segment is taken as a line from the
		// last point to coords[0], coords[1], and a close as a line back to the move point.
		PathIterator it = getPathIterator(null, 0.5);
		double lastX = 0.0;
		double lastY = 0.0;
		double moveX = 0.0;
		double moveY = 0.0;
		while (!it.isDone()) {
			int t = it.currentSegment(coords);
			if (t == PathIterator.SEG_MOVETO) {
				moveX = lastX = coords[0];
				moveY = lastY = coords[1];
			} else {
				double x = t == PathIterator.SEG_CLOSE ? moveX : coords[0];
				double y = t == PathIterator.SEG_CLOSE ? moveY : coords[1];
				if (r.intersectsLine(lastX, lastY, x, y)) {
					return true;
				}
				lastX = x;
				lastY = y;
			}
			it.next();
		}
		return false;
	}

	@Override
	public PathIterator getPathIterator(final AffineTransform t) {
		final double x = getX();
		final double y = getY();
		final double rx = getWidth() / 2.0;
		final double ry = getHeight() / 2.0;
		final double cx = x + rx;
		final double cy = y + ry;
		// Negated so that adding the sine to cy, with y growing downward, turns the same way as
		// pointAt.
		final double startRad = -Math.toRadians(getAngleStart());
		double ext = Math.toRadians(getAngleExtent());
		// Clamped to one full turn, which caps the cubic count at four.
		if (ext > Math.PI * 2.0) {
			ext = Math.PI * 2.0;
		} else if (ext < -Math.PI * 2.0) {
			ext = -Math.PI * 2.0;
		}
		final double extRad = -ext;
		// One cubic per quarter turn or part of one, at least one; the 1E-10 keeps exact quarters
		// from rounding up. Example: 180 and 100 degrees both give 2. A negative width or height
		// gives -1 and no segments.
		final int arcCount = getWidth() < 0.0 || getHeight() < 0.0 ? -1 : Math.max(1, (int)Math.ceil(Math.abs(extRad) / (Math.PI / 2.0) - 1E-10));
		// PIE needs a line to the center and a close, CHORD only the close, OPEN nothing after the
		// cubics.
		final int lineCount = arcCount < 0 ? 0 : (type == PIE ? 2 : (type == CHORD ? 1 : 0));
		final double step = arcCount > 0 ? extRad / arcCount : 0.0;
		// Handle length for approximating a circular arc of angle step with one cubic; a quarter
		// turn gives about 0.5523.
		final double kappa = 4.0 / 3.0 * Math.tan(step / 4.0);
		return new PathIterator() {
			// Starting far past the end makes a negative-size arc done at once.
			int index = arcCount < 0 ? Integer.MAX_VALUE / 2 : 0;

			@Override
			public int getWindingRule() {
				return WIND_NON_ZERO;
			}

			@Override
			public boolean isDone() {
				return index > arcCount + lineCount;
			}

			@Override
			public void next() {
				index++;
			}

			@Override
			public int currentSegment(double[] coords) {
				if (isDone()) {
					throw new NoSuchElementException("Iterator out of bounds");
				}
				int type;
				int count;
				if (index == 0) {
					coords[0] = cx + rx * Math.cos(startRad);
					coords[1] = cy + ry * Math.sin(startRad);
					type = SEG_MOVETO;
					count = 1;
				} else if (index <= arcCount) {
					double a0 = startRad + step * (index - 1);
					double a1 = a0 + step;
					double cos0 = Math.cos(a0);
					double sin0 = Math.sin(a0);
					double cos1 = Math.cos(a1);
					double sin1 = Math.sin(a1);
					// Control points sit along the tangents at a0 and a1, scaled by kappa, then
					// stretched by rx and ry into the ellipse.
					coords[0] = cx + rx * (cos0 - kappa * sin0);
					coords[1] = cy + ry * (sin0 + kappa * cos0);
					coords[2] = cx + rx * (cos1 + kappa * sin1);
					coords[3] = cy + ry * (sin1 - kappa * cos1);
					coords[4] = cx + rx * cos1;
					coords[5] = cy + ry * sin1;
					type = SEG_CUBICTO;
					count = 3;
				} else if (index == arcCount + lineCount) {
					return SEG_CLOSE;
				} else {
					// Only a PIE reaches here: the line from the arc's end to the center.
					coords[0] = cx;
					coords[1] = cy;
					type = SEG_LINETO;
					count = 1;
				}
				if (t != null) {
					t.transform(coords, 0, coords, 0, count);
				}
				return type;
			}

			@Override
			public int currentSegment(float[] coords) {
				// Fills a double buffer through the double version and narrows all six entries,
				// used or not.
				double[] d = new double[6];
				int type = currentSegment(d);
				for (int k = 0; k < 6; k++) {
					coords[k] = (float)d[k];
				}
				return type;
			}
		};
	}
}
