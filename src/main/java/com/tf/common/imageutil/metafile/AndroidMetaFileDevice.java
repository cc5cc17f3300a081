/*
 * Renders metafile drawing records onto an Android Canvas: either a canvas handed in through
 * drawOnCanvas, or one backed by an ARGB_8888 bitmap that setDimension creates and getImage
 * returns as a BitmapDrawable. Each drawing call maps logical coordinates through deviceContext,
 * builds an android.graphics.Path, and strokes or fills it with the single shared Paint. Between
 * beginPath and endPath, figures are appended to pathGroup instead; that group is later filled,
 * stroked or merged into the clip. Raster op rop2 values 1, 11 and 16 are handled at draw time by
 * forcing black, skipping the draw, or forcing white. Every clip change goes through replaceClip,
 * which keeps the clip in its own canvas save level, and the exact clip Region is kept as
 * deviceContext user data.
 */
package com.tf.common.imageutil.metafile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;

import com.tf.base.TestDebugLog;
import com.tf.common.imageutil.mf.data.Color2;
import com.tf.common.imageutil.mf.data.Dim;
import com.tf.common.imageutil.mf.data.FontRecord;
import com.tf.common.imageutil.mf.data.LineRecord;
import com.tf.common.imageutil.mf.data.LogFont;
import com.tf.common.imageutil.mf.data.PatternRecord;
import com.tf.common.imageutil.mf.data.PointF2;
import com.tf.common.imageutil.mf.data.RectF2;
import com.tf.common.imageutil.mf.data.RegionData;
import com.tf.common.imageutil.mf.gdi.DibImageDecoder;
import com.tf.common.imageutil.mf.gdi.ExtPen;
import com.tf.common.imageutil.mf.gdi.GdiObject;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;
import com.tf.common.imageutil.mf.gdi.LogicalFont;
import com.tf.common.imageutil.mf.gdi.Pair2;
import com.tf.common.imageutil.mf.gdi.PatternBrush;
import com.tf.common.imageutil.mf.gdi.PenBase;
import com.tf.common.imageutil.mf.gdi.RegionObject;
import com.tf.common.imageutil.mf.data.Rect2;

import java.util.Locale;

/**
 * Android 버전의 실제 랜더링을 구현한 클래스
 */
public final class AndroidMetaFileDevice extends GdiRecordRenderer {

	/**
	 * Target of every draw call, set only by drawOnCanvas or setDimension; one of those must run
	 * before any drawing, resetState or restoreState call.
	 */
	private Canvas canvas;

	/**
	 * Pixel store created by setDimension; getImage hands it out only while mapMode is 1.
	 */
	private Bitmap bitmap;

	/**
	 * When true, each clip-changing method returns before touching the canvas or the stored clip
	 * region.
	 */
	private boolean clipDisabled = false;

	/**
	 * The one Paint shared by all drawing; methods that change its style or colour for a single
	 * draw put the earlier values back afterwards.
	 */
	private Paint paint;

	/**
	 * Canvas and paint pair passed to GDI objects through getRecordContext and pen.apply. It is
	 * rebuilt whenever the canvas changes, so objects always draw with the current canvas.
	 */
	private Pair2<Canvas, Paint> canvasPaintCache;

	/** Path group 사용시 한번에 랜더 **/
	private Path pathGroup;
	/** A path bracket (beginPath ... endPath) is open: figures go to pathGroup instead of the canvas. */
	private boolean pathGroupFlag;
	/** The canvas save level that holds the metafile's clip (0 while there is none); see replaceClip. */
	private int clipSaveCount;
	/**
	 * Rectangles gathered by excludeClipRect, already in device coordinates, waiting for
	 * startDrawing to subtract them from the clip.
	 */
	public Path excludeClipPath;
	/**
	 * Gates logError; set to false in the constructor.
	 */
	private boolean logEnabled;

	/**
	 * The argument must be an android.graphics.Path, otherwise the cast throws ClassCastException.
	 */
	@Override
	public final void strokeShape(Object path) {
		strokePath((Path) path);
	}

	/**
	 * Points drawing at a caller-supplied canvas. mapMode 0 makes getImage return null, and when
	 * the device context is unscaled the viewport origin is shifted by the metafile size.
	 */
	@Override
	public final void drawOnCanvas(Object context, int mf_width, int mf_height) {

		Canvas canvas = (Canvas) context;
		mapMode = 0;

		if (!deviceContext.scaled) {
			offsetViewportOrg(mf_width, mf_height);
		}

		this.canvas = canvas;
		// Any clip save level recorded earlier belongs to the previous canvas, so it must not be
		// restored on this one.
		clipSaveCount = 0;

		// setFlags replaces every paint flag with anti-aliasing alone.
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvasPaintCache = new Pair2<Canvas, Paint>(this.canvas, this.paint);

	}

	@Override
	public final void fillShape(Object path) {
		fillPath((Path) path);
	}

	/**
	 * A null or empty region leaves the canvas clip as it is. The region is applied to the canvas
	 * only; it is not stored as the device context's user data.
	 */
	@Override
	protected final void applyClip(Object clip) {
		Region oldClip = (Region) clip;
		logError("AndroidDC", String.format("setClip(%s)", (oldClip != null ? oldClip.getBounds() : null)));
		if (clipDisabled || null == oldClip || oldClip.isEmpty())
			return;
		// This region becomes the whole clip, discarding anything the canvas had before.
		replaceClip(oldClip.getBoundaryPath());
	}

	/**
	 * The canvas is not created here, so drawOnCanvas or setDimension must follow before anything
	 * is drawn. On API 17 and later, a default locale of Japan or Japanese sets the paint's text
	 * locale to US.
	 */
	public AndroidMetaFileDevice(int fileType, boolean isWindows) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT
				&& (Locale.getDefault().equals(Locale.JAPAN) || Locale.getDefault().equals(Locale.JAPANESE))) {
			paint.setTextLocale(Locale.US);
		}
		this.paint = paint;
		canvasPaintCache = new Pair2<Canvas, Paint>();
		pathGroup = new Path();
		excludeClipPath = new Path();
		logEnabled = false;
		// deviceContext holds the transform, the current position, the selected objects, rop2 and
		// the stored clip region that the methods below read and update.
		deviceContext = new RegionObject(fileType, isWindows);
	}

	/**
	 * The canvas level is saved before the superclass resets the state, and the returned count is
	 * kept in deviceContext. restoreState can then roll the canvas back to exactly this level.
	 */
	@Override
	public final void resetState() {
		int d = canvas.save();
		deviceContext.saveCount = d;
		super.resetState();
	}

	/**
	 * After deviceContext brings back the saved state, the font, brush and pen are reapplied to
	 * the shared paint and rop2 goes back through selectDC, because the Paint does not track saved
	 * states. The canvas restore then drops every clip and transform made since the matching save.
	 */
	@Override
	public final void restoreState(int index) {
		deviceContext.restoreState(index);
		// load back to GDI Object
		drawRecordObject(deviceContext.font);
		drawRecordObject(deviceContext.brush);
		drawRecordObject(deviceContext.pen);

		// selectDC leaves the xfermode alone for rop codes 1, 11 and 16; the rop2 switches in the
		// draw methods handle those.
		selectDC(deviceContext.rop2);

		canvas.restoreToCount(deviceContext.saveCount);
	}

	/**
	 * Allocates a fresh bitmap and canvas unless the current bitmap already has the requested
	 * size. For example, dim 200x100 gives a 200x100 bitmap, and a scaled context gets bounds (0,
	 * 0, 200, 100). A new bitmap drops the earlier pixels and any clip level.
	 */
	@Override
	public final void setDimension(Dim dim) {

		// Same size: the existing canvas, its clip and its pixels are kept untouched, and mapMode
		// is not changed.
		if (bitmap != null && bitmap.getWidth() == dim.width && bitmap.getHeight() == dim.height) {
			return;
		}

		mapMode = 1;

		bitmap = Bitmap.createBitmap(dim.width, dim.height, Bitmap.Config.ARGB_8888);

		if (deviceContext.scaled) {
			deviceContext.setBounds(0.0, 0.0, dim.width, dim.height);
		} else {
			offsetViewportOrg(dim.width, dim.height);
		}

		// A new canvas has no saved levels, so clipSaveCount goes back to 0.
		canvas = new Canvas(bitmap);
		clipSaveCount = 0;

		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvasPaintCache = new Pair2<Canvas, Paint>(this.canvas, this.paint);

	}

	// 좌표 관련
	private final Rect getClipRect() {
		return toRect(deviceContext.boundsRect);
	}

	/**
	 * When paintEnabled is off, the fill colour comes from the selected brush applied to the
	 * paint; otherwise the override colour is used. refBack is read after that choice, so the
	 * closing restore undoes only the rop2 black or white override and the FILL style.
	 */
	private void fillPath(Path p) {
		if (!paintEnabled) {
			drawRecordObject(deviceContext.brush);
		} else {
			paint.setColor(color.value);
		}

		Paint.Style style = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		int refBack = paint.getColor();

		/** Illegal 체크 **/
		switch (deviceContext.rop2) {
		case 1: // R2_BLACK
			paint.setColor(Color.BLACK);
			canvas.drawPath(p, paint);
			break;
		case 11: // R2_NOP
			break;
		case 16: // R2_WHITE
			paint.setColor(Color.WHITE);
			canvas.drawPath(p, paint);
			break;
		default:
			canvas.drawPath(p, paint);
			break;
		}

		paint.setStyle(style);
		paint.setColor(refBack);
	}

	/**
	 * Skips null pens entirely. The colour comes from the pen's getBounds() value, or from the
	 * override colour when paintEnabled is set. As in fillPath, only the style and the rop2 colour
	 * override are undone afterwards.
	 */
	private void strokePath(Path p) {
		GdiObject pen = deviceContext.pen;

		// Only PenBase objects can report themselves as null; other pen objects always stroke.
		if (pen instanceof PenBase) {
			if (((PenBase) pen).isNull()) {
				return;
			}
		}

		double ph = pen.getScale();
		// A pen with zero width draws a one-pixel hairline.
		if (ph == 0) {
			paint.setStrokeWidth(0f);
		}

		if (!paintEnabled) {
			paint.setColor(pen.getBounds().value);
		} else {
			paint.setColor(color.value);
		}

		Paint.Style style = paint.getStyle();
		paint.setStyle(Paint.Style.STROKE);
		int refBack = paint.getColor();

		switch (deviceContext.rop2) {
		case 1: // R2_BLACK
			paint.setColor(Color.BLACK);
			canvas.drawPath(p, paint);
			break;
		case 11: // R2_NOP
			break;
		case 16: // R2_WHITE
			paint.setColor(Color.WHITE);
			canvas.drawPath(p, paint);
			break;
		default:
			canvas.drawPath(p, paint);
			break;
		}

		paint.setStyle(style);
		paint.setColor(refBack);
	}

	/**
	 * Strokes an open polyline through the first count points, limited by the array length. For
	 * example, count 3 with 5 points uses points 0 to 2. Inside a path bracket nothing is drawn:
	 * the points go to pathGroup, and the first one starts a new figure only while dirty;
	 * otherwise it is joined to the previous figure by a line.
	 */
	@Override
	public final void drawPolyPoints(PointF2[] arr, int count) {
		// Checked before arr[0] is read; a count of 0 with a non-empty array still builds a
		// one-point path.
		if (arr.length == 0) {
			return;
		}
		Path p = new Path();
		p.setFillType(toFillType(deviceContext.polyFillMode));
		PointF2 pt = deviceContext.transformPoint(arr[0]);
		p.moveTo(pt.x, pt.y);
		if (pathGroupFlag) {
			if (dirty) {
				pathGroup.moveTo(pt.x, pt.y);
				dirty = false;
			} else {
				pathGroup.lineTo(pt.x, pt.y);
			}
		}
		for (int i = 1; i < count && i < arr.length; i++) {
			pt = deviceContext.transformPoint(arr[i]);
			p.lineTo(pt.x, pt.y);
			if (pathGroupFlag) {
				pathGroup.lineTo(pt.x, pt.y);
			}
		}
		if (pathGroupFlag == false) {
			strokePath(p);
		}
	}

	/**
	 * The line starts at deviceContext.position, which is already in device coordinates, so it is
	 * not transformed again. The current position is not moved to the last point. An empty array
	 * with a non-zero count gets past the guard, and the loop then adds no segments.
	 */
	@Override
	public final void drawPolylineArray(PointF2[] arr, int count) {
		if (arr.length == 0 && count == 0) {
			return;
		}
		Path p = new Path();
		p.setFillType(toFillType(deviceContext.polyFillMode));
		p.moveTo(deviceContext.position.x, deviceContext.position.y);
		if (pathGroupFlag && dirty) {
			pathGroup.moveTo(deviceContext.position.x, deviceContext.position.y);
			dirty = false;
		}
		for (int i = 0; i < count && i < arr.length; i++) {
			PointF2 pt = deviceContext.transformPoint(arr[i]);
			p.lineTo(pt.x, pt.y);
			if (pathGroupFlag) {
				pathGroup.lineTo(pt.x, pt.y);
			}
		}
		if (pathGroupFlag == false) {
			strokePath(p);
		}
	}

	/**
	 * The first point starts the curve and each following triple gives control 1, control 2 and
	 * the end point. For example, 7 points with nPoints 7 use points 1 to 3 when i is 0 and points
	 * 4 to 6 when i is 3; at i 6 the loop stops. The i + 3 < length test drops a trailing partial
	 * triple.
	 */
	@Override
	public final void drawPolyBezierArray(PointF2[] points, int nPoints) {
		logError("AndroidDC", "polyBezier()");
		if (points.length == 0) {
			return;
		}
		Path p = new Path();
		p.setFillType(toFillType(deviceContext.polyFillMode));
		PointF2 p1, p2, p3, pt;
		pt = deviceContext.transformPoint(points[0]);
		p.moveTo(pt.x, pt.y);
		if (pathGroupFlag && dirty) {
			pathGroup.moveTo(pt.x, pt.y);
			dirty = false;
		}
		for (int i = 0; i < nPoints - 1 && i + 3 < points.length; i += 3) {
			p1 = deviceContext.transformPoint(points[i + 1]);
			p2 = deviceContext.transformPoint(points[i + 2]);
			p3 = deviceContext.transformPoint(points[i + 3]);
			p.cubicTo(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
			// Each curve ends with a moveTo at its end point, so the next curve starts a new
			// contour at that same point. In pathGroup, the lineTo to the end point keeps the
			// figure as one connected contour.
			p.moveTo(p3.x, p3.y);
			if (pathGroupFlag) {
				pathGroup.cubicTo(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
				pathGroup.lineTo(p3.x, p3.y);
			}
		}
		if (pathGroupFlag == false) {
			strokePath(p);
		}
	}

	/**
	 * Draws from the current position through cubic curves given as triples (control 1, control 2,
	 * end). For example, count 6 with 6 points gives curves from points 0 to 2 and 3 to 5. Inside
	 * a bracket the curves go only to pathGroup, and the one-point local path is never stroked.
	 * The current position is not updated.
	 */
	@Override
	public final void drawPolyBezierTo(PointF2[] arr, int count) {
		if (arr.length == 0 && count == 0) {
			return;
		}

		Path p = new Path();
		p.setFillType(toFillType(deviceContext.polyFillMode));
		PointF2 p1, p2, p3;
		p.moveTo(deviceContext.position.x, deviceContext.position.y);
		if (pathGroupFlag && dirty) {
			pathGroup.moveTo(deviceContext.position.x, deviceContext.position.y);
			dirty = false;
		}
		for (int i = 0; i < count && i + 2 < arr.length; i = i + 3) {
			p1 = deviceContext.transformPoint(arr[i + 0]);
			p2 = deviceContext.transformPoint(arr[i + 1]);
			p3 = deviceContext.transformPoint(arr[i + 2]);
			if (pathGroupFlag) {
				pathGroup.cubicTo(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
				pathGroup.lineTo(p3.x, p3.y);
			} else {
				p.cubicTo(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
				p.moveTo(p3.x, p3.y);
			}
		}
		if (pathGroupFlag == false) {
			strokePath(p);
		}
	}

	/**
	 * Uses every point in arr and ignores count, starting at arr[0] rather than the current
	 * position, and hands the result to drawShape instead of strokePath. Inside a bracket,
	 * coordinates are truncated to int, and the first point is a moveTo in both branches, so each
	 * call becomes a separate figure in the group.
	 */
	@Override
	public final void drawPolyLineTo(PointF2[] arr, int count) {
		if (arr.length == 0) {
			return;
		}

		Path p = new Path();
		PointF2 pt = deviceContext.transformPoint(arr[0]);
		p.moveTo(pt.x, pt.y);
		if (pathGroupFlag) {
			if (dirty) {
				pathGroup.moveTo((int) pt.x, (int) pt.y);
				dirty = false;
			} else {
				pathGroup.moveTo((int) pt.x, (int) pt.y);
			}
		}
		for (int i = 1; i < arr.length; i++) {
			pt = deviceContext.transformPoint(arr[i]);
			p.lineTo(pt.x, pt.y);
			if (pathGroupFlag) {
				pathGroup.lineTo((int) pt.x, (int) pt.y);
			}
		}
		p.setFillType(toFillType(deviceContext.polyFillMode));
		if (pathGroupFlag == false) {
			drawShape(p);
		}

	}

	/**
	 * intArr holds the point count of each polyline, and index is the running offset into arr. For
	 * example, intArr {3, 2} with 5 points strokes points 0 to 2, then points 3 and 4, each as a
	 * separate path. A negative or oversized count pushes index out of range, and the check at the
	 * top of the next pass ends the loop.
	 */
	@Override
	public final void drawPolyPolyline(PointF2[] arr, int[] intArr, int count) {
		Path p = null;

		int index = 0;
		PointF2 pt = null;
		Path.FillType fillType = toFillType(deviceContext.polyFillMode);

		for (int i = 0; i < count && i < intArr.length; i++) {
			if (index < 0 || index >= arr.length) {
				break;
			}
			p = new Path();
			p.setFillType(fillType);
			pt = deviceContext.transformPoint(arr[index]);
			p.moveTo(pt.x, pt.y);
			if (pathGroupFlag) {
				if (dirty) {
					pathGroup.moveTo(pt.x, pt.y);
					dirty = false;
				} else {
					pathGroup.lineTo(pt.x, pt.y);
				}
			}
			// Starts at 1 because the first point of this polyline was already added with moveTo.
			for (int x = 1; x < intArr[i] && index + x < arr.length; x++) {
				pt = deviceContext.transformPoint(arr[index + x]);
				p.lineTo(pt.x, pt.y);
				if (pathGroupFlag) {
					pathGroup.lineTo(pt.x, pt.y);
				}
			}
			if (pathGroupFlag == false) {
				strokePath(p);
			}
			index += intArr[i];

		}

	}

	/**
	 * Every polygon becomes its own contour in one combined path, filled once with the current
	 * fill rule. With even-odd, a polygon lying inside another therefore cuts a hole. The contours
	 * are not explicitly closed; filling closes them implicitly.
	 */
	@Override
	public final void drawPolyPolygon(PointF2[] arr, int[] intArr, int count) {

		Path p = new Path();

		Path.FillType fillType = toFillType(deviceContext.polyFillMode);

		p.setFillType(fillType);

		int index = 0;

		for (int i = 0; i < count && i < intArr.length; i++) {
			if (index < 0 || index >= arr.length) {
				break;
			}
			Path temp = new Path();

			PointF2 pt = null;

			for (int x = 0; x < intArr[i] && index + x < arr.length; x++) {
				pt = deviceContext.transformPoint(arr[index + x]);
				if (x == 0) {
					temp.moveTo(pt.x, pt.y);
				} else {
					temp.lineTo(pt.x, pt.y);
				}

				if (pathGroupFlag) {
					// The first point of each polygon, or any point while dirty is pending, starts
					// a new figure in pathGroup.
					if (!dirty && x != 0) {
						pathGroup.lineTo(pt.x, pt.y);
					} else {
						pathGroup.moveTo(pt.x, pt.y);
						dirty = false;
					}
				}
			}
			index += intArr[i];

			p.addPath(temp);
		}
		if (pathGroupFlag == false) {
			drawShape(p);
		}

	}

	/**
	 * Draws a line from the current position to the transformed first radial point, then the arc
	 * itself with type 0 (open, stroked). The current position then moves to the transformed
	 * second radial point, so the next To-style call continues from the arc's end.
	 */
	@Override
	public final void drawArcRegion(RectF2 r, PointF2 radial1, PointF2 radial2) {
		PointF2 startArc = deviceContext.transformPoint(radial1);
		PointF2 endArc = deviceContext.transformPoint(radial2);

		PointF2 p = deviceContext.position;

		Path p1 = new Path();
		p1.moveTo(p.x, p.y);

		p1.lineTo(startArc.x, startArc.y);

		if (pathGroupFlag) {
			if (dirty) {
				pathGroup.moveTo(startArc.x, startArc.y);
				dirty = false;
			}
			pathGroup.lineTo(startArc.x, startArc.y);
		} else {
			strokePath(p1);
		}
		// The logical rectangle and the untransformed radial points are passed here: drawPolyPath
		// measures the angles in logical space and transforms the rectangle itself.
		drawPolyPath(r, radial1, radial2, 0);

		deviceContext.position = endArc;

		if (pathGroupFlag) {
			pathGroup.moveTo(endArc.x, endArc.y);
		}

	}

	/**
	 * Arc on the circle centred at (cx, cy) with radius r. Angles are negated because y grows
	 * downward, and cos * 0.5 + 0.5 maps [-1, 1] onto the box width. Example: cx 10, cy 10, r 10
	 * and start 0 give the start point (20, 10); a sweep of 90 gives endRadians of -90 degrees and
	 * the end point (10, 0).
	 */
	@Override
	public final void drawArcWithRadii(int cx, int cy, int r, float startAngle, float sweepAngle) {

		Path p = new Path();
		RectF2 bounds = new RectF2(cx - r, cy - r, cx + r, cy + r);
		p.addArc(new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom), startAngle, sweepAngle);

		// 처음좌표 구하기
		double startRadians = Math.toRadians(-startAngle);
		PointF2 pt = new PointF2((float) (bounds.left + (Math.cos(startRadians) * 0.5 + 0.5) * bounds.width()),
				(float) (bounds.top + (Math.sin(startRadians) * 0.5 + 0.5) * bounds.height()));

		// 끝좌표 구하기
		double endRadians = Math.toRadians(-startAngle - sweepAngle);
		PointF2 pt2 = new PointF2((float) (bounds.left + (Math.cos(endRadians) * 0.5 + 0.5) * bounds.width()),
				(float) (bounds.top + (Math.sin(endRadians) * 0.5 + 0.5) * bounds.height()));

		Path p1 = new Path();
		p1.moveTo(deviceContext.position.x, deviceContext.position.y);
		PointF2 startPt = deviceContext.transformPoint(pt);
		p1.lineTo(startPt.x, startPt.y);

		// Inside a bracket the connecting line is appended without a dirty check, so it extends
		// whatever figure is open.
		if (pathGroupFlag) {
			pathGroup.lineTo(startPt.x, startPt.y);
		} else {
			strokePath(p1);
		}

		// drawPolyPath works the angles out again from pt and pt2 relative to the centre of
		// bounds.
		drawPolyPath(bounds, pt, pt2, 0);

		PointF2 endPt = deviceContext.transformPoint(pt2);
		deviceContext.position = endPt;

		if (pathGroupFlag) {
			pathGroup.moveTo(endPt.x, endPt.y);
		}

	}

	/**
	 * Angles are measured from the rectangle's centre with y negated, so counterclockwise is
	 * positive. Example: dim (0, 0, 20, 20), radial1 (20, 10) and radial2 (10, 0) give angle1 0
	 * and sweep 90. arcDirection 1 forces a positive sweep (keeps 90); arcDirection 2 forces a
	 * negative one (90 becomes -270). arcTo gets both values negated because Android angles run
	 * clockwise on screen.
	 */
	@Override
	protected final void drawPolyPath(RectF2 dim, PointF2 radial1, PointF2 radial2, int type) {

		double dim_w = dim.width();
		double dim_h = dim.height();

		double dim_h2 = dim_h / 2.0;
		double dim_w2 = dim_w / 2.0;

		double angle1 = Math.toDegrees(Math.atan2(-(radial1.y - (dim.top + dim_h2)), radial1.x - (dim.left + dim_w2)));
		double sweep = Math.toDegrees(Math.atan2(-(radial2.y - (dim.top + dim_h2)), radial2.x - (dim.left + dim_w2)))
				- angle1;

		if (deviceContext.arcDirection == 1 && sweep < 0.0) {
			sweep += 360.0;
		} else if (deviceContext.arcDirection == 2 && sweep > 0.0) {
			sweep -= 360.0;
		}

		RectF2 newDim = deviceContext.transformRect(dim);
		Path p = new Path();

		RectF rectF = new RectF(newDim.left, newDim.top, newDim.right, newDim.bottom);

		// Unless type is 0, the arc is closed through the center, so filling it gives a pie slice.
		p.arcTo(rectF, (float) -angle1, (float) -sweep);

		if (type != 0) {
			p.lineTo(rectF.centerX(), rectF.centerY());
			p.close();
		}

		// Inside a bracket, the group gets a line to the transformed box's top-left corner, and
		// the arc or pie is appended as separate contours.
		if (pathGroupFlag) {
			pathGroup.lineTo(newDim.left, newDim.top);
			pathGroup.addPath(p);
			return;
		}
		// A non-zero type is the closed pie shape, so it goes to drawShape; type 0 is only
		// stroked.
		if (type != 0) {
			drawShape(p);
			return;
		}
		strokePath(p);

	}

	/**
	 * Draws the ellipse inscribed in the transformed rectangle. A negative height is only logged,
	 * and only when the context is unscaled.
	 */
	@Override
	public final void fillRegion(RectF2 r) {
		RectF2 dim = deviceContext.transformRect(r);
		if (dim.height() < 0.0F && !deviceContext.scaled) {
			logError("AndroidDC", "Height: " + dim.height());
		}
		Path p = new Path();
		RectF oval = new RectF(dim.left, dim.top, dim.right, dim.bottom);

		p.addOval(oval, Path.Direction.CCW);

		if (pathGroupFlag) {
			pathGroup.lineTo(dim.left, dim.top);
			pathGroup.addPath(p);
			return;
		}
		drawShape(p);

	}

	/**
	 * Draws the transformed rectangle's outline and interior through drawShape, or appends it to
	 * pathGroup inside a bracket.
	 */
	@Override
	public final void frameRegion(RectF2 r) {
		RectF2 dim = deviceContext.transformRect(r);
		if (dim.height() < 0.0F) {
			logError("AndroidDC", "  Height: " + dim.height());
		}

		if (pathGroupFlag) {
			pathGroup.lineTo(dim.left, dim.top);
			pathGroup.addRect(dim.left, dim.top, dim.right, dim.bottom, Path.Direction.CCW);
			return;
		}
		Path p = new Path();
		p.addRect(dim.left, dim.top, dim.right, dim.bottom, Path.Direction.CCW);
		drawShape(p);
	}

	/**
	 * Same as frameRegion, but the corners come as integers in logical units.
	 */
	@Override
	public final void paintRectangle(int x1, int y1, int x2, int y2) {
		RectF2 dim = new RectF2(x1, y1, x2, y2);
		dim = deviceContext.transformRect(dim);

		if (pathGroupFlag) {
			pathGroup.lineTo(dim.left, dim.top);
			pathGroup.addRect(dim.left, dim.top, dim.right, dim.bottom, Path.Direction.CCW);
			return;
		}
		Path p = new Path();
		p.addRect(dim.left, dim.top, dim.right, dim.bottom, Path.Direction.CCW);
		drawShape(p);
	}

	/**
	 * The corner sizes w and h are converted to device units and passed to addRoundRect as the x
	 * and y corner radii.
	 */
	@Override
	public final void drawRoundRect(RectF2 r, double w, double h) {
		RectF2 dim = deviceContext.transformRect(r);

		double w2 = deviceContext.scaleX(w);
		double h2 = deviceContext.scaleY(h);

		Path p = new Path();
		p.addRoundRect(new RectF(dim.left, dim.top, dim.right, dim.bottom), (float) w2, (float) h2, Path.Direction.CCW);

		if (pathGroupFlag) {
			pathGroup.lineTo(dim.left, dim.top);
			pathGroup.addPath(p);
			return;
		}
		drawShape(p);

	}

	/**
	 * Draws a line from the current position to the transformed point, then makes that point
	 * current. Outside a bracket the line is stroked; inside, it is appended to pathGroup,
	 * starting with a moveTo only while dirty. The local path is built in both cases but drawn
	 * only in the first.
	 */
	@Override
	public final void moveToPoint(PointF2 p) {
		PointF2 pt = deviceContext.transformPoint(p);
		if (pathGroupFlag) {
			if (dirty) {
				pathGroup.moveTo(pt.x, pt.y);
				dirty = false;
			}
			pathGroup.lineTo(pt.x, pt.y);
		}
		Path p1 = new Path();
		PointF2 pos = deviceContext.position;
		p1.moveTo(pos.x, pos.y);
		p1.lineTo(pt.x, pt.y);
		if (!pathGroupFlag) {
			strokePath(p1);
		}
		deviceContext.setPosition(pt.x, pt.y);

	}

	/**
	 * Moves the current position without drawing. The logical point is also kept in
	 * currentPosition, which drawTextAt uses when given x and y of 0. Inside a bracket it adds
	 * only a moveTo, so the next segment starts here.
	 */
	@Override
	public final void lineToPoint(PointF2 p) {
		currentPosition = p;
		PointF2 pt = deviceContext.transformPoint(p);
		if (pathGroupFlag) {
			if (dirty) {
				pathGroup.moveTo(pt.x, pt.y);
				dirty = false;
			}
			pathGroup.moveTo(pt.x, pt.y);
		}
		deviceContext.setPosition(pt.x, pt.y);
	}

	/**
	 * Fills a single device pixel in colour c1 unless rop2 overrides it. R2_NOP restores the paint
	 * and returns before anything is drawn.
	 */
	@Override
	public final void drawPointWithColor(PointF2 p, Color2 c1) {
		int refColor = paint.getColor();
		paint.setColor(c1.value);
		// set paint for FILL
		Paint.Style style = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);

		PointF2 pt = deviceContext.transformPoint(p);
		/** Illegal 체크 **/
		switch (deviceContext.rop2) {
		case 1: // R2_BLACK
			paint.setColor(Color.BLACK);
			break;
		case 11: // R2_NOP
			paint.setStyle(style);
			paint.setColor(refColor);
			return;
		case 16: // R2_WHITE
			paint.setColor(Color.WHITE);
			break;
		default:
			break;
		}
		// Coordinates are truncated: a point at (3.7, 2.2) fills the square from (3, 2) to (4, 3).
		canvas.drawRect((int) pt.x, (int) pt.y, (int) pt.x + 1, (int) pt.y + 1, paint);

		// restore
		paint.setStyle(style);
		paint.setColor(refColor);

	}

	/**
	 * Only creates a Pen from hf, width and c1 and stores it under index lf; nothing is drawn.
	 */
	@Override
	public final void drawBrushRect(int lf, int hf, int width, Color2 c1) {
		setObject(lf, new com.tf.common.imageutil.mf.gdi.Pen(hf, width, c1));
	}

	/**
	 * For a style exactly equal to 65536, a width of 0 reuses the last geometric width kept in
	 * currentIndex, and a non-zero width becomes the new remembered value. Example: width 5, then
	 * a pen with width 0, gets 5. Styles with other bits set do not match.
	 */
	@Override
	public final void createExtPen(int i, LineRecord p) {
		int size = p.widthX;
		if (p.style == 65536) { // PS_GEOMETRIC
			if (size == 0) {
				size = currentIndex;
			} else {
				currentIndex = size;
			}
		}

		ExtPen pen = new ExtPen(p.style, size, p.widthY, p.color, p.miterLimit, p.dashes);
		setObject(i, pen);

	}

	/**
	 * Builds the brush from hatchIndex: 0 is solid in the colour toArgb makes from width, and 2 is
	 * hatched with refColor as its hatch and the same colour. 1 and any other value give the
	 * no-argument PatternBrush. The brush is handed to setObject with -1.
	 */
	@Override
	public final void createBrush(int i, int hatchIndex, int width, int refColor) {

		PatternBrush br = null;
		switch (hatchIndex) {
		case 0: // BS_SOLID
			br = new PatternBrush(new Color2(toArgb(width)));
			break;
		case 1: // BS_NULL
			br = new PatternBrush();
			break;
		case 2: // BS_HATCHED
			br = new PatternBrush(refColor, new Color2(toArgb(width)));
			break;
		default:
			br = new PatternBrush();
			break;
		}

		setObject(-1, br);

	}

	/**
	 * Decodes the DIB into a Bitmap over the current background colour and stores it as a bitmap
	 * pattern brush through setObject with -1.
	 */
	@Override
	public final void setFont(int i, DibImageDecoder braData) {
		Bitmap bitmap = (Bitmap) braData.createImage(this.deviceContext.backColor);
		setObject(-1, new PatternBrush(bitmap));
	}

	/**
	 * Only the height is converted to device Y units; the width and the other fields are passed on
	 * as given.
	 */
	@Override
	public final void createFont(int i,
			int nHeight, int nWidth, int nEscapement,
			int nOrientation, boolean bBold, boolean bItalic,
			boolean bUnderline, int cCharSet, byte cWeight,
			String lfFaceName) {

		setObject(i, new LogicalFont((int) deviceContext.scaleY((double) nHeight), nWidth, nEscapement,
				nOrientation, bBold, bItalic, bUnderline, cCharSet, cWeight, lfFaceName));
	}

	/**
	 * Uses orientation when it is non-zero, else escapement; for example, orientation 0 with
	 * escapement 900 gives 900. Height and width are both converted to device units before the
	 * LogicalFont is stored under index i.
	 */
	@Override
	public final void drawPictureRecord(int i, FontRecord data) {
		LogFont logFont = data.logFont;
		int escapement = logFont.orientation != 0 ? logFont.orientation : logFont.escapement;

		int height = (int) deviceContext.scaleY((double) logFont.height);
		int width = (int) deviceContext.scaleX(logFont.width);
		setObject(i, new LogicalFont(height, width, escapement, logFont.weight,
				logFont.italic, logFont.underline, logFont.strikeOut, logFont.charset,
				(byte) logFont.pitchAndFamily, logFont.faceName));

	}

	/**
	 * The DIB is decoded with both the text colour and the background colour of the device
	 * context, then stored under index i as a pattern brush.
	 */
	@Override
	public final void selectFont(int i, DibImageDecoder braData) {
		Bitmap bitmap = (Bitmap) braData.decodeBitmap(this.deviceContext.textColor, this.deviceContext.backColor);
		setObject(i, new PatternBrush(bitmap));
	}

	/**
	 * Like setFont, but the resulting pattern brush is stored under index i.
	 */
	@Override
	public final void selectFontObject(int i, DibImageDecoder braData) {
		Bitmap bitmap = (Bitmap) braData.createImage(this.deviceContext.backColor);
		setObject(i, new PatternBrush(bitmap));
	}

	/**
	 * Same style mapping as createBrush, but the colour and hatch come straight from the record,
	 * and the brush goes under index i.
	 */
	@Override
	public final void drawBitmapRecord(int i, PatternRecord optBrushData) {
		PatternBrush br = null;
		switch (optBrushData.style) {
		case 0: // BS_SOLID
			br = new PatternBrush(optBrushData.color);
			break;
		case 1: // BS_NULL
			br = new PatternBrush();
			break;
		case 2: // BS_HATCHED
			br = new PatternBrush(optBrushData.hatch, optBrushData.color);
			break;
		default:
			br = new PatternBrush();
			break;
		}

		setObject(i, br);

	}

	/**
	 * Measures the text with the current paint, then positions it. The low three flag bits choose
	 * the horizontal alignment and bits 3 to 7 the vertical one. Outside update-current-position
	 * mode the given point is transformed; in that mode the current position, already in device
	 * units, is used.
	 */
	@Override
	public final void drawString(int x, int y, String text) {
		PointF2 pt = new PointF2(x, y);
		int flag = deviceContext.textAlignH;
		LogicalFont font = (LogicalFont) deviceContext.font;
		if (TestDebugLog.getTestDebugEnabled()) {
			Log.d("AndroidDC", "str : " + text);
			Log.d("AndroidDC", "font : " + font.toString());
		}

		paint.getFontMetrics();
		float w = paint.measureText(text);
		float textSize = paint.getTextSize();
		float h = paint.descent();
		// ascent is negative, so with textSize 20 and ascent -18 this gives 22. This is the
		// downward shift used for top-aligned text.
		float baseLine = textSize * 2.0F + paint.ascent();

		int halign = flag & 0x7;
		int valign = flag & 0xf8;

		Point the1stPointOfText;
		int adjustX;
		int adjustY = 0;
		// With TA_UPDATECP, text starts at the current position, which is moved forward unless bit
		// 2 is set; measureText already gives the whole string width, which is added once.
		if ((deviceContext.textAlignH & 1) == 1) { // TA_UPDATECP
			PointF2 pos = deviceContext.position;
			the1stPointOfText = new Point((int) pos.x, (int) pos.y);

			if ((flag & 2) == 2) {
				deviceContext.position = pos;
			} else if ((flag & 0) == 0) {
				deviceContext.position = new PointF2(pos.x + w, pos.y);
			}
			adjustX = 0;
		} else {
			switch (halign) {
			// Centred text moves left by half its width; for example, a width of 80 gives adjustX
			// -40.
			case 6: // TA_CENTER
				adjustX = (int) (-w / 2f);
				break;
			case 2: // TA_RIGHT
				adjustX = (int) -w;
				break;
			default:
				adjustX = 0;
				break;
			}
			pt = deviceContext.transformPoint(pt);
			the1stPointOfText = new Point((int) pt.x, (int) pt.y);
		}

		// Top alignment moves the text down by baseLine, bottom alignment moves it up by the
		// descent, and any other value draws on the given baseline.
		switch (valign) {
		case 0: // TA_TOP
			adjustY = (int) baseLine;
			break;
		case 8: // TA_BOTTOM
			adjustY = (int) -h;
			break;
		default:
			break;
		}

		// The paint keeps the text colour after this call; fillPath and strokePath set their own
		// colours before drawing.
		paint.setColor(deviceContext.textColor.value);

		// With a non-zero value, the canvas is moved to the start point and rotated by that many
		// degrees (clockwise, as Canvas.rotate does). The alignment offset is applied after the
		// rotation, so it follows the rotated text direction. save and restore undo the transform.
		if (deviceContext.getFontSize() != 0.0) {
			canvas.save();
			canvas.translate(the1stPointOfText.x, the1stPointOfText.y);
			canvas.rotate((float) deviceContext.getFontSize());
			canvas.translate(adjustX, adjustY);

			int refBack = paint.getColor();

			/** Illegal 체크 **/
			switch (deviceContext.rop2) {
			case 1: // R2_BLACK
				paint.setColor(Color.BLACK);
				canvas.drawText(text, 0.0F, 0.0F, paint);
				break;
			case 11: // R2_NOP
				break;
			case 16: // R2_WHITE
				paint.setColor(Color.WHITE);
				canvas.drawText(text, 0.0F, 0.0F, paint);
				break;
			default:
				canvas.drawText(text, 0.0F, 0.0F, paint);
				break;
			}

			paint.setColor(refBack);

			canvas.restore();
		} else {
			// Empty or null text returns here, before the underline and strikeout lines.
			if (text == null || text.length() == 0) {
				return;
			}

			int refBack = paint.getColor();

			/** Illegal 체크 **/
			switch (deviceContext.rop2) {
			case 1: // R2_BLACK
				paint.setColor(Color.BLACK);
				canvas.drawText(text, the1stPointOfText.x + adjustX, the1stPointOfText.y + adjustY, paint);
				break;
			case 11: // R2_NOP
				break;
			case 16: // R2_WHITE
				paint.setColor(Color.WHITE);
				canvas.drawText(text, the1stPointOfText.x + adjustX, the1stPointOfText.y + adjustY, paint);
				break;
			default:
				canvas.drawText(text, the1stPointOfText.x + adjustX, the1stPointOfText.y + adjustY, paint);
				break;
			}

			paint.setColor(refBack);
		}

		// The line thickness comes from the font's line spacing converted to device Y units, with
		// cap, join, miter and path effect taken from the new data Pen. Cap, join, miter and width
		// are put back afterwards.
		if (font.strikeout || font.underline) {

			Paint.Cap lastCap = paint.getStrokeCap();
			Paint.Join lastJoin = paint.getStrokeJoin();
			float miter = paint.getStrokeMiter();
			float width = paint.getStrokeWidth();

			com.tf.common.imageutil.mf.data.Pen pen = new com.tf.common.imageutil.mf.data.Pen(
					(float) deviceContext.scaleY((double) font.getLineSpacing()));
			paint.setStrokeCap(pen.cap);
			paint.setStrokeJoin(pen.join);
			paint.setStrokeMiter(pen.miterLimit);
			paint.setStrokeWidth(pen.width);
			paint.setPathEffect(pen.pathEffect);

			// underline
			if (font.underline) {
				int rop = deviceContext.rop2;
				if (rop != 11) {
					int color = paint.getColor();
					if (rop == 1) {
						paint.setColor(Color.BLACK);
					} else if (rop == 16) {
						paint.setColor(Color.WHITE);
					}
					// The underline sits half the descent below the baseline and spans the
					// measured width w.
					canvas.drawLine(the1stPointOfText.x + adjustX, the1stPointOfText.y + adjustY + h / 2,
							the1stPointOfText.x + adjustX + w, the1stPointOfText.y + adjustY + h / 2, paint);
					paint.setColor(color);
				}
			}

			// strike out
			if (font.strikeout) {
				int rop = deviceContext.rop2;
				if (rop != 11) {
					int color = paint.getColor();
					if (rop == 1) {
						paint.setColor(Color.BLACK);
					} else if (rop == 16) {
						paint.setColor(Color.WHITE);
					}
					// The strikeout line sits a third of baseLine above the baseline; with
					// baseLine 22 that is about 7.3 pixels up.
					canvas.drawLine(the1stPointOfText.x + adjustX, the1stPointOfText.y + adjustY - baseLine / 3,
							the1stPointOfText.x + adjustX + w, the1stPointOfText.y + adjustY - baseLine / 3, paint);
					paint.setColor(color);
				}
			}

			paint.setStrokeCap(lastCap);
			paint.setStrokeJoin(lastJoin);
			paint.setStrokeMiter(miter);
			paint.setStrokeWidth(width);

		}
	}

	/**
	 * Logs the text when test debugging is on, then draws it exactly as drawTextAt does.
	 */
	@Override
	public final void drawTextInRect(int x, int y, String s1, int flag, RectF2 dim) {
		if (TestDebugLog.getTestDebugEnabled()) {
			Log.d("AndroidDC", "extTextOut str : " + s1);
		}
		drawTextAt(x, y, s1, flag, dim);
	}

	/**
	 * If the stored clip region exists but is empty, it is set in place to the device bounds. A
	 * non-zero flag with bit 2 set paints the transformed rectangle in the background colour
	 * before the text, and this happens only in an unscaled context.
	 */
	@Override
	public final void drawTextAt(int x, int y, String s1, int flag, RectF2 dim) {
		Region oldClip = (Region) deviceContext.getUserData();
		if (null == oldClip) {
			oldClip = new Region();
		}
		if (oldClip.isEmpty()) {
			oldClip.set(getClipRect());
		}

		if (!deviceContext.scaled && flag != 0x00) {
			RectF2 dim2 = deviceContext.transformRect(dim);

			/**
			 * Fill Rectangle (ETO_OPAQUE)
			 */
			if ((flag & 2) != 0) {

				paint.setColor(deviceContext.backColor.value);

				Paint.Style style = paint.getStyle();
				paint.setStyle(Paint.Style.FILL);
				int refBack = paint.getColor();
				/** Illegal 체크 **/
				switch (deviceContext.rop2) {
				case 1: // R2_BLACK
					paint.setColor(Color.BLACK);
					canvas.drawRect(dim2.left, dim2.top, dim2.right, dim2.bottom, paint);
					break;
				case 11: // R2_NOP
					break;
				case 16: // R2_WHITE
					paint.setColor(Color.WHITE);
					canvas.drawRect(dim2.left, dim2.top, dim2.right, dim2.bottom, paint);
					break;
				default:
					canvas.drawRect(dim2.left, dim2.top, dim2.right, dim2.bottom, paint);
					break;
				}

				paint.setStyle(style);
				paint.setColor(refBack);
			}
		}
		// With both coordinates 0 and no world transform, the text goes at the logical point last
		// recorded by lineToPoint; drawString transforms it like any other point.
		if (x == 0 && y == 0 && worldTransformSet == false) {
			drawString((int) currentPosition.x, (int) currentPosition.y, s1);
			return;
		}
		drawString(x, y, s1);
	}

	/**
	 * Only gathers the rectangle; the clip is unchanged until startDrawing subtracts everything
	 * gathered.
	 */
	@Override
	public final void excludeClipRect(RectF2 rect) {
		logError("AndroidDC", String.format("excludeClipRect(%s)", (rect != null ? rect : null)));
		if (clipDisabled) {
			return;
		}
		RectF2 dim = deviceContext.transformRect(rect);
		excludeClipPath.addRect(dim.left, dim.top, dim.right, dim.bottom, Path.Direction.CCW);

	}

	/**
	 * Subtracts all gathered rectangles from the stored clip, or from the device bounds when there
	 * is none. An empty result leaves the clip unchanged. The gathered path is cleared in every
	 * case except when clipping is disabled.
	 */
	@Override
	public final void startDrawing() {
		logError("AndroidDC", String.format("uniteExcludeClipRects()"));
		if (clipDisabled) {
			return;
		}

		Region oldClip = (Region) deviceContext.getUserData();
		Rect clipRect = getClipRect();

		if (null == oldClip) {
			oldClip = new Region(clipRect);
		}
		Region excludeClip = new Region(clipRect);
		// setPath with the bounds region as its clip turns the gathered rectangles into a region
		// limited to the device bounds.
		excludeClip.setPath(excludeClipPath, excludeClip);

		oldClip.op(excludeClip, Region.Op.DIFFERENCE);

		if (!oldClip.isEmpty()) {
			// The full region, holes included, is applied to the canvas and stored in the device
			// context.
			replaceClip(oldClip.getBoundaryPath());
			deviceContext.setUserData(oldClip);
		}

		excludeClipPath.reset();

	}

	/**
	 * Intersects the stored clip, or the device bounds when there is none, with the transformed
	 * rectangle. Example: a clip of (0, 0, 100, 100) and a rectangle of (50, 50, 150, 150) give
	 * (50, 50, 100, 100). An empty intersection resets the clip to the whole device.
	 */
	@Override
	public final void intersectClipRect(RectF2 rect) {
		logError("AndroidDC", String.format("intersectClipRect(%s)", rect));
		if (clipDisabled) {
			return;
		}

		Rect clipRect = toRect(deviceContext.transformRect(rect));
		Region newClip = new Region(clipRect);
		Region oldClip = (Region) deviceContext.getUserData();

		// With no clip yet set, the device bounds stand for the current clip.
		if (null == oldClip) {
			oldClip = new Region(getClipRect());
		}
		if (null != oldClip) {
			Region oldClipClone = new Region(oldClip);
			oldClipClone.op(newClip, Region.Op.INTERSECT);
			if (!oldClipClone.isEmpty()) {
				// The canvas gets the bounding box of the intersection, while the stored region
				// keeps its exact shape.
				replaceClip(oldClipClone.getBounds());
				deviceContext.setUserData(oldClipClone);
				return;
			}
			Region clip = new Region(getClipRect());
			replaceClip(clip.getBounds());
			deviceContext.setUserData(clip);
		}

	}

	/**
	 * Each rectangle is transformed and drawn on its own through drawShape; the path is reset
	 * after each draw so it can be reused. An empty rects array draws nothing.
	 */
	@Override
	public final void paintRegion(RegionData rgnData) {
		Rect2[] dims = rgnData.rects;
		Path p = new Path();
		for (int i = 0; i < dims.length; i++) {
			RectF2 dim = deviceContext.transformRect(new RectF2(dims[i]));
			p.addRect(dim.left, dim.top, dim.right, dim.bottom, Path.Direction.CCW);
			drawShape(p);
			p.reset();
		}

	}

	/**
	 * Only codes 7, 9 and 13 change the xfermode; every other code leaves the previous one in
	 * place. Unknown codes are reported on standard error.
	 */
	@Override
	public final void selectDC(int rop) {
		switch (rop) {
		case 1: // R2_BLACK
		case 11: // R2_NOP
		case 16: // R2_WHITE
			return;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
		case 10:
		case 12:
		case 14:
		case 15:
			return;
		case 7: // R2_XORPEN
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
			return;
		case 9: // R2_MASKPEN
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
			return;
		case 13: // R2_COPYPEN
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
			return;
		default:
			System.err.println("Illigal ROP Code");
			return;
		}

	}

	/**
	 * Fills the transformed rectangle according to rop; a zero width or height returns first. The
	 * corners are rounded and put in order. Example: left 10.4 and right 2.6 round to 10 and 3,
	 * are swapped, and give left 3, right 10.
	 */
	@Override
	public final void drawRoundRectangle(int left, int top, int width, int height, int rop) {
		RectF2 rect = new RectF2(left, top, left + width, top + height);

		rect = deviceContext.transformRect(rect);

		double x1 = rect.left;
		double y1 = rect.top;
		double x2 = rect.right;
		double y2 = rect.bottom;
		double w = rect.width();
		double h = rect.height();

		if (w == 0 || h == 0) return;

		int ix1 = (int) Math.round(x1);
		int iy1 = (int) Math.round(y1);
		int ix2 = (int) Math.round(x2);
		int iy2 = (int) Math.round(y2);

		if (w < 0) {
			int refInt = ix2;
			ix2 = ix1;
			ix1 = refInt;
		}
		if (h < 0) {
			int refInt = iy2;
			iy2 = iy1;
			iy1 = refInt;
		}

		rect.left = ix1;
		rect.top = iy1;
		// With the corners already swapped into order, right becomes left plus the absolute
		// difference, so the rectangle never has a negative size.
		rect.right = ix1 + ((ix1 > ix2) ? (ix1 - ix2) : (ix2 - ix1));
		rect.bottom = iy1 + ((iy1 > iy2) ? (iy1 - iy2) : (iy2 - iy1));

		switch (rop) {
		case 66: { // BLACKNESS
			// An override colour from paintEnabled takes precedence over black; rop2 can still
			// change it below.
			if (paintEnabled) {
				paint.setColor(color.value);
			} else {
				paint.setColor(Color.BLACK);
			}
			Paint.Style style = paint.getStyle();
			paint.setStyle(Paint.Style.FILL);
			int refBack = paint.getColor();

			/** Illegal 체크 **/
			switch (deviceContext.rop2) {
			case 1: // R2_BLACK
				paint.setColor(Color.BLACK);
				canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
				break;
			case 11: // R2_NOP
				break;
			case 16: // R2_WHITE
				paint.setColor(Color.WHITE);
				canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
				break;
			default:
				canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
				break;
			}

			paint.setStyle(style);
			paint.setColor(refBack);
			break;
		}
		case 15728673: { // PATCOPY
			// Fills with the selected brush, without consulting rop2.
			Paint.Style style = paint.getStyle();
			// draw by Brush
			drawRecordObject(deviceContext.brush);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
			paint.setStyle(style);
			break;
		}
		case 16452105: // PATPAINT
			break;
		case 16711778: { // WHITENESS
			if (paintEnabled) {
				paint.setColor(color.value);
			} else {
				paint.setColor(Color.WHITE);
			}
			Paint.Style style = paint.getStyle();
			paint.setStyle(Paint.Style.FILL);
			int refBack = paint.getColor();

			/** Illegal 체크 **/
			switch (deviceContext.rop2) {
			case 1: // R2_BLACK
				paint.setColor(Color.BLACK);
				canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
				break;
			case 11: // R2_NOP
				break;
			case 16: // R2_WHITE
				paint.setColor(Color.WHITE);
				canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
				break;
			default:
				canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
				break;
			}

			paint.setStyle(style);
			paint.setColor(refBack);
			break;
		}
		// Any other code fills the rectangle through fillPath with the brush colour; the xfermode
		// is put back afterwards.
		default: {
			Xfermode xf = paint.getXfermode();
			Path p = new Path();
			p.addRect(rect.left, rect.top, rect.right, rect.bottom, Path.Direction.CCW);
			fillPath(p);
			paint.setXfermode(xf);
			break;
		}
		}
	}

	/**
	 * Roles by use: (nXDest, nYDest) is the destination origin, and nXSrc and nYSrc, converted to
	 * device units, are the destination width and height. nWidthSrc and nHeightSrc are the source
	 * origin, and nWidthDest and nHeightDest are the source size. Example: origin (10, 20) with
	 * nXSrc 30 gives ix2 40 and w 30.
	 */
	@Override
	public final void drawComplexShape(int nXDest, int nYDest, int nXSrc, int nYSrc, int nWidthSrc,
			int nHeightSrc, int nWidthDest, int nHeightDest, DibImageDecoder braData, int raster_op, Color2 color) {

		Bitmap bitmap = braData != null ? (Bitmap) braData.getImage() : null;

		PointF2 pt = deviceContext.transformPoint(new PointF2(nXDest, nYDest));

		double x1 = pt.x;
		double y1 = pt.y;
		double x2 = deviceContext.scaleX(nXSrc);
		double y2 = deviceContext.scaleY((double) nYSrc);

		// A zero destination width or height draws nothing.
		if (x2 == 0 || y2 == 0) {
			return;
		}

		int ix1 = (int) Math.round(x1);
		int iy1 = (int) Math.round(y1);
		int ix2 = (int) Math.round(x2 + x1);
		int iy2 = (int) Math.round(y2 + y1);

		int w = ix1 > ix2 ? ix1 - ix2 : ix2 - ix1;
		int h = iy1 > iy2 ? iy1 - iy2 : iy2 - iy1;

		Rect src = new Rect(nWidthSrc, nHeightSrc, nWidthSrc + nWidthDest, nHeightSrc + nHeightDest);
		Rect dest = new Rect(ix1, iy1, ix2, iy2);

		// With an override colour set, only the destination outline is stroked, and no image or
		// fill is drawn.
		if (paintEnabled) {
			Path p = new Path();
			p.addRect(new RectF(ix1, iy1, ix2, iy2), Path.Direction.CCW);
			strokePath(p);
			return;
		}

		Xfermode savedMode = paint.getXfermode();

		// 1 and 66 fill the destination black; 16 and 16711778 fill it white; 11 and 11141161 draw
		// nothing. 7 and 6684742 use XOR; 13 and 13369376 use SRC_OVER. Any other code keeps the
		// current xfermode.
		switch (raster_op) {
		case 1:
		case 16:
		case 66: // BLACKNESS
		case 16711778: { // WHITENESS
			Paint.Style style = paint.getStyle();
			paint.setStyle(Paint.Style.FILL);
			int refBack = paint.getColor();
			if (raster_op != 1 && raster_op != 66) {
				if (raster_op == 16 || raster_op == 16711778) {
					paint.setColor(Color.WHITE);
				}
			} else {
				paint.setColor(Color.BLACK);
			}
			canvas.drawRect(ix1, iy1, ix1 + w, iy1 + h, paint);
			paint.setStyle(style);
			paint.setColor(refBack);
			return;
		}
		case 11:
		case 11141161: // destination left unchanged
			return;
		case 7:
		case 6684742: // SRCINVERT
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
			break;
		case 13:
		case 13369376: // SRCCOPY
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
			break;
		default:
			break;
		}

		// With every source value 0, the whole bitmap is scaled into the destination. Without a
		// bitmap, the destination is outlined with the pen (unless it is null), then filled with
		// the brush colour.
		if (nWidthSrc == 0 && nHeightSrc == 0 && nWidthDest == 0 && nHeightDest == 0) {
			if (bitmap == null) {
				int refBack = paint.getColor();
				GdiObject pen = deviceContext.pen;
				if (!(pen instanceof PenBase) || !((PenBase) pen).isNull()) {
					pen.apply(canvasPaintCache, deviceContext);
					paint.setColor(color.value);
					canvas.drawRect(ix1, iy1, ix1 + w, iy1 + h, paint);
				}
				GdiObject brush = deviceContext.brush;
				drawRecordObject(brush);
				paint.setColor(brush.getBounds().value);
				Paint.Style style = paint.getStyle();
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(ix1, iy1, ix1 + w, iy1 + h, paint);
				paint.setStyle(style);
				paint.setColor(refBack);
			} else {
				canvas.drawBitmap(bitmap, null, new Rect(ix1, iy1, w + ix1, h + iy1), paint);
				// recycle frees the bitmap's pixels, so the bitmap returned by getImage cannot be
				// drawn again after this call.
				bitmap.recycle();
			}
		} else if (bitmap != null) {
			canvas.drawBitmap(bitmap, src, dest, paint);
			bitmap.recycle();
		} else {
			int refBack = paint.getColor();
			GdiObject brush = deviceContext.brush;
			drawRecordObject(brush);
			paint.setColor(brush.getBounds().value);
			Paint.Style style = paint.getStyle();
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(ix1, iy1, ix1 + w, iy1 + h, paint);
			paint.setStyle(style);
			paint.setColor(refBack);
		}

		// The early returns above happen before the xfermode is changed, so only this path needs
		// to put it back.
		paint.setXfermode(savedMode);
	}

	/**
	 * Opens a path bracket: figures now go to pathGroup, and dirty makes the first point start a
	 * figure with moveTo.
	 */
	@Override
	public final void beginPath() {
		pathGroupFlag = true;
		dirty = true;
	}

	/**
	 * Closes the bracket but keeps pathGroup, which the fill, stroke and clip calls below consume.
	 */
	@Override
	public final void endPath() {
		pathGroupFlag = false;
	}

	@Override
	public final void closeFigure() {
		pathGroup.close();
	}

	/**
	 * The fill uses the current fill rule; reset empties the group so the next bracket starts
	 * fresh.
	 */
	@Override
	public final void fillPathGroup() {
		pathGroup.setFillType(toFillType(deviceContext.polyFillMode));
		fillPath(pathGroup);
		pathGroup.reset();
	}

	@Override
	public final void strokePathGroup() {
		strokePath(pathGroup);
		pathGroup.reset();
	}

	/**
	 * Fills first, then strokes, so the outline is drawn on top of the fill.
	 */
	@Override
	public final void strokeAndFillPathGroup() {
		pathGroup.setFillType(toFillType(deviceContext.polyFillMode));
		fillPath(pathGroup);
		strokePath(pathGroup);
		pathGroup.reset();
	}

	/**
	 * Merges pathGroup into the stored clip, or into the device bounds when there is none,
	 * according to mergeMode. For modes 2 to 5, the path is first limited to the device bounds. An
	 * empty result resets the clip to the whole device and clears the stored region. The group is
	 * emptied afterwards.
	 */
	@Override
	public final void selectObject(int mergeMode) {
		logError("AndroidDC", String.format("selectClipPath(%d)", Integer.valueOf(mergeMode)));
		if (clipDisabled) {
			return;
		}
		Rect rc = getClipRect();

		Region oldClip = (Region) deviceContext.getUserData();
		if (null == oldClip) {
			oldClip = new Region();
			oldClip.set(rc);
		}

		Region newClip = new Region();
		newClip.set(rc);

		switch (mergeMode) {

		case 1: // RGN_AND
			// Using oldClip as the clip of setPath leaves only the part of the path that lies
			// inside the old clip.
			oldClip.setPath(pathGroup, oldClip);
			break;

		case 2: // RGN_OR
			newClip.setPath(pathGroup, newClip);

			oldClip.op(newClip, Region.Op.UNION);
			break;

		case 3: // RGN_XOR
			newClip.setPath(pathGroup, newClip);

			oldClip.op(newClip, Region.Op.XOR);
			break;

		case 4: // RGN_DIFF
			newClip.setPath(pathGroup, newClip);

			oldClip.op(newClip, Region.Op.DIFFERENCE);
			break;

		case 5: // RGN_COPY
			newClip.setPath(pathGroup, newClip);

			oldClip.op(newClip, Region.Op.REPLACE);
			break;
		default:
			break;
		}

		if (!oldClip.isEmpty()) {
			replaceClip(oldClip.getBoundaryPath());
			deviceContext.setUserData(oldClip);
		} else {
			replaceClip(rc);
			deviceContext.setUserData((Region) null);
		}
		pathGroup.reset();

	}

	/**
	 * Only the region's bounding rectangle is used: its origin is transformed and its size
	 * converted to device units. That rectangle replaces the clip, and an empty result leaves the
	 * clip unchanged.
	 */
	@Override
	public final void selectClipRegion(RegionData rgnData) {
		logError("AndroidDC", String.format("extSelectclipPath(%s)", rgnData));
		if (clipDisabled) {
			return;
		}

		PointF2 pt = deviceContext.transformPoint(new PointF2(rgnData.bounds.left, rgnData.bounds.top));

		Rect rc = toRect(new RectF2(pt.x, pt.y,
				pt.x + (float) deviceContext.scaleX(rgnData.bounds.width()),
				pt.y + (float) deviceContext.scaleY((double) rgnData.bounds.height())));
		Region newClip = new Region(rc);

		// transform된 영역이 화면 밖에 위치한다면 클리핑 처리 없음
		if (!newClip.isEmpty()) {
			replaceClip(newClip.getBoundaryPath());
			deviceContext.setUserData(newClip);
		}

	}

	/**
	 * Shifts the stored clip region by the given amounts as they are, without converting them to
	 * device units, and reapplies it; with no stored region nothing changes.
	 */
	@Override
	public final void setSize(int shiftX, int shiftY) {
		logError("AndroidDC", String.format("extSelectclipPath(%d, %d)", Integer.valueOf(shiftX), Integer.valueOf(shiftY)));
		if (clipDisabled) {
			return;
		}

		Region oldClip = (Region) deviceContext.getUserData();

		if (null != oldClip && !oldClip.isEmpty()) {
			oldClip.translate(shiftX, shiftY);
			replaceClip(oldClip.getBoundaryPath());
			deviceContext.setUserData(oldClip);
		}

	}

	/**
	 * Only 2 gives WINDING; every other value gives EVEN_ODD.
	 */
	private static Path.FillType toFillType(int fillingType) {
		if (fillingType == 2) { // WINDING
			return Path.FillType.WINDING;
		}
		return Path.FillType.EVEN_ODD;
	}

	/**
	 * Rounds outward so the integer rectangle covers the fractional one. Example: (1.2, 3.7, 5.1,
	 * 8.0) becomes (1, 3, 6, 8).
	 */
	private static Rect toRect(RectF2 dim) {

		return new Rect((int) Math.floor(dim.left),
				(int) Math.floor(dim.top),
				(int) Math.ceil(dim.right),
				(int) Math.ceil(dim.bottom));
	}

	/**
	 * Makes the path the canvas clip, replacing the one set before: from API 28 on Canvas takes no
	 * Region.Op.REPLACE, so the clip is kept in a save level of its own, restored when it is the top
	 * level, and saved anew.
	 */
	private void replaceClip(Path clip) {
		// Restores only when the clip's own level is the top one. Otherwise restoreToCount would
		// also discard saves made later, for example by resetState or drawString. In that case the
		// new clip is stacked above, so it intersects the old one.
		if (clipSaveCount > 0 && canvas.getSaveCount() == clipSaveCount + 1) {
			canvas.restoreToCount(clipSaveCount);
		}
		// save returns the count from before the save, so getSaveCount is one higher while this
		// clip level is on top.
		clipSaveCount = canvas.save();
		canvas.clipPath(clip);
	}

	/**
	 * Turns the rectangle into a path so both overloads share one save-level rule.
	 */
	private void replaceClip(Rect clip) {
		Path path = new Path();
		path.addRect(clip.left, clip.top, clip.right, clip.bottom, Path.Direction.CW);
		replaceClip(path);
	}

	/**
	 * Logs at error level only when logEnabled is set.
	 */
	private void logError(String tag, String msg) {
		if (logEnabled) {
			Log.e(tag, msg);
		}
	}

	@Override
	protected final Pair2 getRecordContext() {
		return canvasPaintCache;
	}

	/**
	 * Returns a drawable only after setDimension has switched to bitmap mode; a caller-supplied
	 * canvas gives null.
	 */
	@Override
	public final Object getImage() {
		if (mapMode == 1) {
			return new BitmapDrawable(bitmap);
		}
		return null;
	}

}
