/*
 * Holds one path command as a numeric type plus its parameter arguments, and appends the matching
 * geometry to a GeneralPath. render switches on the type. Each coordinate pair is evaluated
 * through toPoint against the owning AutoShape and the bounds, with formulaValues supplying
 * results for formula-index arguments. The arc helpers read parameters in fixed blocks of six,
 * eight or two, and parameters left over after the last full block are ignored. Relative and
 * tangent segments read the path's current point, so their result depends on the segments rendered
 * before them on the same path.
 */
package com.tf.drawing.vml;

import com.tf.drawing.Argument;
import com.tf.drawing.Argument$FormulaIndex;
import com.tf.drawing.AutoShape;
import com.tf.drawing.util.ShapeUtil;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.Arc2D;
import com.tf.awt.geom.Rectangle2D;
import com.tf.awt.geom.GeneralPath;
import com.tf.awt.geom.Line2D;
import com.tf.awt.geom.Point2D;
import java.io.Serializable;
import java.util.HashMap;

/**
 * VML path segment
 */
public class VmlPathSegment implements PathSegment, Serializable {

	/**
	 * Read in fixed-size groups by render: one pair for a moveto, pairs for lineto, six per cubic
	 * curve and four per quadratic curve.
	 */
	public Argument[] params;
	/**
	 * Selects the branch taken in render; values without a case append nothing.
	 */
	public int type;

	// for equation
	int prefix = -1;
	/**
	 * When this map is non-null, FormulaIndex arguments are evaluated through the evaluate
	 * overload that takes it; all other arguments use the plain overload.
	 */
	HashMap<Integer, Double> formulaValues = new HashMap<Integer, Double>();
	
	@Override
	public final Argument[] getParams() {
		return params;
	}

	@Override
	public final int getType() {
		return type;
	}

	@Override
	public final void setType(int type) {
		this.type = type;
	}

	public String toString() {

		// A prefix of -1 means no prefix name is printed before the type name.
		String p = prefix != -1 ? prefixes[prefix] : "";

		StringBuffer sb = new StringBuffer(p + typeNames[type] + " [ ");

		for (int i = 0; i < params.length; i++) {
			sb.append(params[i].toString() + " ");
		}

		return sb.append(" ]").toString();
	}

	/**
	 * Append the segment to the path
	 * 
	 * @param path the path to which the segment is appended
	 * @param vobj the shape which owns this segment.
	 * @param bounds the bounds of the user space
	 */
	@Override
	public final void render(GeneralPath path, AutoShape vobj, Rectangle bounds) {

		// Looping branches handle whole groups only, so five params in a lineto give two points
		// and the fifth is dropped.
		switch (type) {
		case 0:
			// moveto
			Point2D.Float p = toPoint(vobj, 0, 1, bounds);
			path.moveTo(p.x, p.y);
			break;
		case 1:
			// lineto
			for (int i = 0; i < params.length / 2; ++i) {
				p = toPoint(vobj, 2 * i, 2 * i + 1, bounds);
				path.lineTo(p.x, p.y);
			}
			break;
		case 2:
			// bezierto
			for (int i = 0; i < params.length / 6; ++i) {
				Point2D.Float c1 = toPoint(vobj, 6 * i, 6 * i + 1, bounds);
				Point2D.Float c2 = toPoint(vobj, 6 * i + 2, 6 * i + 3, bounds);
				Point2D.Float p1 = toPoint(vobj, 6 * i + 4, 6 * i + 5, bounds);
				path.curveTo(c1.x, c1.y, c2.x, c2.y, p1.x, p1.y);
			}
			break;
		case 3:
			// close
			path.closePath();
			break;
		case 4:
			break;
		case 5:
			// relative moveto
			Point2D current = path.getCurrentPoint();
			p = toPoint(vobj, 0, 1, bounds);
			// The evaluated pair is an offset added to the path's current point, not an absolute
			// position.
			path.moveTo((float) current.getX() + p.x, (float) current.getY() + p.y);
			break;
		case 6:
			// relative lineto
			for (int i = 0; i < params.length / 2; ++i) {
				// The current point is re-read for each pair, so each offset starts where the
				// previous pair ended; from (0,0), pairs (10,0) and (0,5) reach (10,0) and then
				// (10,5).
				current = path.getCurrentPoint();
				p = toPoint(vobj, 2 * i, 2 * i + 1, bounds);
				path.lineTo((float) current.getX() + p.x, (float) current.getY() + p.y);
			}
			break;
		case 7:
			// relative bezierto
			for (int i = 0; i < params.length / 6; ++i) {
				Point2D.Float c1 = toPoint(vobj, 6 * i, 6 * i + 1, bounds);
				Point2D.Float c2 = toPoint(vobj, 6 * i + 2, 6 * i + 3, bounds);
				Point2D.Float p1 = toPoint(vobj, 6 * i + 4, 6 * i + 5, bounds);
				// All three points of one curve are offsets from the same current point, which is
				// the end of the previous curve.
				current = path.getCurrentPoint();
				float currentx = (float)current.getX();
				float currenty = (float)current.getY();
				path.curveTo(currentx + c1.x, currenty + c1.y, currentx + c2.x, currenty + c2.y, currentx + p1.x, currenty + p1.y);
			}
			break;
		case 8:
			break;
		case 9:
			break;
		case 10:
			// Cases 10 and 11 differ only in the flag passed to append for the first arc of the
			// group.
			appendArcSegments(path, vobj, true, bounds);
			break;
		case 11:
			appendArcSegments(path, vobj, false, bounds);
			break;
		case 12:
			// Cases 12 to 15 combine the sweep direction with the append flag for the first arc.
			appendEllipseArcs(path, vobj, false, true, bounds);
			break;
		case 13:
			appendEllipseArcs(path, vobj, false, false, bounds);
			break;
		case 14:
			appendEllipseArcs(path, vobj, true, true, bounds);
			break;
		case 15:
			appendEllipseArcs(path, vobj, true, false, bounds);
			break;
		case 16:
			appendTangentArcs(path, vobj, true, bounds);
			break;
		case 17:
			appendTangentArcs(path, vobj, false, bounds);
			break;
		case 18:
			// quadratic curve
			for (int i = 0; i < params.length / 4; ++i) {
				Point2D.Float c1 = toPoint(vobj, 4 * i, 4 * i + 1, bounds);
				Point2D.Float p1 = toPoint(vobj, 4 * i + 2, 4 * i + 3, bounds);
				path.quadTo(c1.x, c1.y, p1.x, p1.y);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The x parameter is evaluated with the horizontal flag true and the y parameter with it
	 * false.
	 */
	private Point2D.Float toPoint(AutoShape vobj, int px, int py, Rectangle bounds) {

		double xres = params[px] instanceof Argument$FormulaIndex && formulaValues != null ? params[px].evaluate(vobj, true, bounds, formulaValues) : params[px].evaluate(vobj,
				true, bounds);
		double yres = params[py] instanceof Argument$FormulaIndex && formulaValues != null ? params[py].evaluate(vobj, false, bounds, formulaValues) : params[py]
				.evaluate(vobj, false, bounds);

		return new Point2D.Float((float) xres, (float) yres);
	}

	/**
	 * The value is evaluated along y, divided by 65536 and rounded to the nearest int; for example
	 * 5898240 becomes 90.
	 */
	private int scaleParam(AutoShape vobj, Rectangle bounds, int index) {

		float res = params[index] instanceof Argument$FormulaIndex && formulaValues != null ? (float) params[index].evaluate(vobj, false, bounds, formulaValues)
				: (float) params[index].evaluate(vobj, false, bounds);

		return Math.round(res / 65536.0f);
	}

	/**
	 * Each group of six params gives the center x and y, the x and y radii, the start angle and
	 * the extent; the two angles pass through scaleParam.
	 */
	private void appendArcSegments(GeneralPath path, AutoShape vobj, boolean moveTo, Rectangle bounds) {

		int p = 6;

		for (int i = 0; i < params.length / p; ++i) {

			int i0 = p * i;
			int i1 = i0 + 1;
			int i2 = i0 + 2;
			int i3 = i0 + 3;
			int i4 = i0 + 4;
			int i5 = i0 + 5;

			// the center of the arc circle
			Point2D.Float center = toPoint(vobj, i0, i1, bounds);

			// the radiuses of the ellipse
			float xRad = params[i2] instanceof Argument$FormulaIndex && formulaValues != null ? (float) params[i2].evaluate(vobj, false, bounds, formulaValues)
					: (float) params[i2].evaluate(vobj, false, bounds);
			float yRad = params[i3] instanceof Argument$FormulaIndex && formulaValues != null ? (float) params[i3].evaluate(vobj, false, bounds, formulaValues)
					: (float) params[i3].evaluate(vobj, false, bounds);

			float start = scaleParam(vobj, bounds, i4);
			float extent = scaleParam(vobj, bounds, i5);

			// The arc's frame is the center minus the radii, with twice the radii as its size;
			// center (100,50) with radii 40 and 20 gives the frame (60,30,80,40).
			float xmin = center.x - xRad;
			float ymin = center.y - yRad;

			path.append(new Arc2D.Float(xmin, ymin, 2.0f * xRad, 2.0f * yRad, start, extent, 0), moveTo);
			// Only the first arc uses the caller's flag; every later arc in the group is appended
			// with true.
			moveTo = true;
		}
	}

	/**
	 * Each group of eight params gives two corners of the ellipse's box and two points;
	 * ShapeUtil.getAngle measures each point within that box to set the arc's start and end.
	 */
	private void appendEllipseArcs(GeneralPath path, AutoShape vobj, boolean positive, boolean moveTo, Rectangle bounds) {

		int pCnt = 8;

		for (int i = 0; i < params.length / pCnt; ++i) {

			int i0 = pCnt * i;
			int i1 = i0 + 1;
			int i2 = i0 + 2;
			int i3 = i0 + 3;
			int i4 = i0 + 4;
			int i5 = i0 + 5;
			int i6 = i0 + 6;
			int i7 = i0 + 7;

			Point2D.Float lu = toPoint(vobj, i0, i1, bounds); // the position of the left-top corner to enclose
			// the ellipse.
			Point2D.Float rb = toPoint(vobj, i2, i3, bounds); // the position of the right-bottom corner to
			// enclose the ellipse.

			Point2D.Float start = toPoint(vobj, i4, i5, bounds); // the position's angle of the start point is
			// applied.
			Point2D.Float stop = toPoint(vobj, i6, i7, bounds); // the position's angle of the stop point is
			// applied.

			Rectangle2D.Double r = new Rectangle2D.Double(lu.x, lu.y, rb.x - lu.x, rb.y - lu.y);

			double startDegree = ShapeUtil.getAngle(start, r);
			double stopDegree = ShapeUtil.getAngle(stop, r);
			// The sweep is forced to the requested sign. With positive, a start of 30 and a stop
			// of 120 give 90, which becomes -270; without positive, a negative sweep gets 360
			// added. A sweep of exactly 0 is kept.
			double sweep = stopDegree - startDegree;
			if (positive && (sweep > 0)) {
				sweep = sweep - 360;
			}
			if (!positive && (sweep < 0)) {
				sweep = 360 + sweep;
			}

			path.append(new Arc2D.Double(r, startDegree, sweep, 0), moveTo);
			moveTo = true;
		}
	}

	/**
	 * Each pair is an end point. The ellipse's radii are the x and y distances from the current
	 * point, and its center shares x with the current point when horizontal is true, or shares y
	 * with it otherwise.
	 */
	private void appendTangentArcs(GeneralPath path, AutoShape vobj, boolean horizontal, Rectangle bounds) {

		int p = 2;

		for (int i = 0; i < params.length / p; ++i) {

			Point2D current = path.getCurrentPoint();
			int i0 = p * i;
			int i1 = i0 + 1;
			Point2D.Float xy = toPoint(vobj, i0, i1, bounds);

			// the radii of the arc's ellipse
			double w = Math.abs(xy.x - current.getX());
			double h = Math.abs(xy.y - current.getY());

			// A zero distance on either axis gives no ellipse, so a straight line is appended
			// instead and horizontal is left unchanged for the next pair.
			if (w != 0 && h != 0) {
				double centerx = horizontal ? current.getX() : xy.x;
				double centery = horizontal ? xy.y : current.getY();

				// create a new ellipse for arc.
				Arc2D arc = new Arc2D.Double();
				arc.setFrame(centerx - w, centery - h, 2 * w, 2 * h);

				// compute degree for arc's start and stop points.
				{
					double x0 = current.getX();
					double y0 = current.getY();
					double x1 = xy.getX();
					double y1 = xy.getY();

					double cx = arc.getCenterX();
					double cy = arc.getCenterY();
					double height = arc.getWidth();
					double width = arc.getHeight();
					// The y difference is scaled by the frame width and the x difference by the
					// frame height, which gives the ellipse's parametric angles; y is negated
					// because it grows downward.
					double start = Math.atan2((cy - y0) * height, (x0 - cx) * width);
					double end = Math.atan2((cy - y1) * height, (x1 - cx) * width) - start;

					// A zero or negative extent becomes positive, so equal start and end angles
					// yield a full turn.
					if (end <= 0.0)
						end += Math.PI * 2.0;

					arc.setAngleStart(Math.toDegrees(start));
					arc.setAngleExtent(Math.toDegrees(end));

					double ext = arc.getAngleExtent();

					// An extent above 90 degrees is replaced by the equivalent negative sweep; 270
					// becomes -90.
					if (ext > 90)
						arc.setAngleExtent(ext - 360.0);
				}

				path.append(arc, true);

				// the next arc starts along the other axis
				horizontal = !horizontal;
			} else {
				// draw simple line if width or height is zero
				path.append(new Line2D.Double(current, xy), true);
			}
		}
	}
}
