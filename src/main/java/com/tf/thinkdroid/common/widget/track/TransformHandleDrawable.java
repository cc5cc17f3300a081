/*
 * Draws a selection frame with four corner resize handles and an optional rotation handle around
 * the selected object, and turns touch gestures into moving, resizing and rotating that frame.
 * Geometry comes from a TrackModel: bind copies the object's bounds, angle and rotatability into
 * the fields that draw and hitTest read. A touch down hit-tests the frame, records the region in
 * handleType and snapshots bounds and angle as the gesture start. Each scroll then rebuilds bounds
 * or angle from that snapshot plus the total pointer travel, and release passes a rotation to the
 * model, rebinds and returns to the idle type 0.
 */
package com.tf.thinkdroid.common.widget.track;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.tf.common.util.GeometryUtils;
import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.util.DensityUtils;

import com.tf.awt.geom.AffineTransform;
import com.tf.awt.geom.NoninvertibleTransformException;
import com.tf.awt.geom.Rectangle2D;
import com.tf.awt.geom.GeneralPath;
import com.tf.awt.geom.Point2D;

public class TransformHandleDrawable<T> extends GestureTracker<T> {
    protected final Paint paint;
    protected final int color = 0xFF005247;
    protected Bitmap resizeHandle, rotateHandle;
    private boolean rotatable;//回転が可能ならtrue
    protected float angle;//グローバルな図形の回転角
    protected float startAngle;//回転開始時点での図形の回転角
    protected final RectF bounds = new RectF();//ハンドル座標／サイズ
    protected final RectF startBounds = new RectF();//リサイズ開始時点でのハンドル座標／サイズ
    protected final TrackModel<T> model;
    /**
     * Half of handleSize by integer division, so a size of 15 gives 7; hit tolerance and handle
     * offsets derive from it.
     */
    protected int handleRadius;
    public int handleSize;
    /**
     * Region code from hitTest for the gesture in progress, 0 when none; change it only through
     * setHandleType so the start snapshot stays in step.
     */
    protected int handleType;

    public TransformHandleDrawable(Context context, TrackModel<T> model) {
        // Default handle size is 7.5 dp rounded to pixels, e.g. 15 at density 2.
        this(context, model, (int) Math.round(7.5 * context.getResources().getDisplayMetrics().density));
    }

    public TransformHandleDrawable(Context context, TrackModel<T> model, int handleSize) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF005247);
        paint.setStrokeWidth(1f * density);
        paint.setStrokeCap(Paint.Cap.BUTT);

        // Both handle bitmaps are decoded once here and reused on every draw.
        resizeHandle = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_handler_resize_new);
        rotateHandle = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_handler_rotation_new);

        this.model = model;
        this.handleRadius = handleSize / 2;
        this.handleSize = handleSize;
        this.paint = paint;
        this.angle = 0;
    }

    /*
     * Used to draw the handles of selected shape.
     */
    @Override
    public void draw(Canvas canvas) {
        if (selected != null) {
            drawHandles(canvas, bounds, angle, rotatable);
        }
    }

    protected final void drawHandles(Canvas canvas, RectF rect, float ang, boolean rotatable) {
        if (selected != null) {
            float aox = rect.left;
            float aoy = rect.top;
            float rbx = rect.right;
            float rby = rect.bottom;
            float hnd = (float) handleRadius;
            float dia = hnd * 2;
            float cut = rbx - aox - dia;
            // A frame narrower than one handle diameter is widened symmetrically to exactly that
            // diameter: radius 7 and width 10 give half = -2, so left becomes -2 and right 12,
            // width 14.
            if (cut < 0) {
                if (rbx - aox - dia < 0) {
                    float half = (rbx - aox - dia) * 0.5f;
                    aox += half;
                    rbx -= half;
                }
            }
            cut = rby - aoy - dia;
            if (cut < 0) {
                if (rby - aoy - dia < 0) {
                    float half = (rby - aoy - dia) * 0.5f;
                    aoy += half;
                    rby -= half;
                }
            }

            float w = rbx - aox;
            float h = rby - aoy;
            float cX = aox + w * 0.5f;
            float cY = aoy + h * 0.5f;
            // Rotating the canvas about the frame center lets all later drawing use unrotated
            // coordinates; restore undoes it.
            canvas.save();
            canvas.rotate(ang, cX, cY);
            Paint paint = this.paint;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFF005247);
            // The outline is skipped when both sides are at the minimum diameter, leaving only the
            // handles.
            if (w > dia || h > dia) {
                canvas.drawRect(aox, aoy, rbx, rby, paint);
            }
            paint.setFilterBitmap(true);
            // Each corner bitmap is placed with its top-left one radius up and left of the corner.
            canvas.drawBitmap(resizeHandle, aox - hnd, aoy - hnd, paint);
            canvas.drawBitmap(resizeHandle, rbx - hnd, aoy - hnd, paint);
            canvas.drawBitmap(resizeHandle, aox - hnd, rby - hnd, paint);
            canvas.drawBitmap(resizeHandle, rbx - hnd, rby - hnd, paint);
            if (rotatable) {
                float pad = DensityUtils.dpToPx(10);
                // The rotation handle sits above the top edge at the horizontal center, one
                // diameter plus 10 dp higher.
                canvas.drawBitmap(rotateHandle, cX - handleRadius, aoy - handleRadius * 2 - pad, paint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onDown(MotionEvent e1) {
        // The hit test runs against the current selection, before any new one is chosen.
        final int type = hitTest(e1);///< Query.
        if (type == 0) {///< Nothing hit: select the shape at the touch point.
            // Touching outside the current frame asks the model for a new selection at that point.
            selectAt(e1.getX(), e1.getY());
        }
        setHandleType(type);///< Set transformable shape type.
        // Only a hit on the current frame claims the gesture; a miss returns false even when
        // something new was selected.
        return (type != 0);
    }

    /**
     * Calculate which region of shape is touched.
     * 0: outside, 1: inside, 2: top left, 3: top right, 4: bottom left,
     * 5: bottom right, 6: rotation handle.
     */
    protected int hitTest(MotionEvent e) {
        return hitTest(e, bounds, angle, rotatable);
    }

    protected final int hitTest(MotionEvent e, RectF rect, float ang, boolean rotatable) {
        int ret = 0;
        if (selected == null) {
            return ret;
        }
        float aox = rect.left;
        float aoy = rect.top;
        float rbx = rect.right;
        float rby = rect.bottom;
        // Touch tolerance is a full diameter on each side of a corner, twice the drawn radius.
        float dia = 2f * handleRadius;
        // For hit testing the frame is widened to at least two diameters, e.g. radius 7 and width
        // 10 give half = -9 and a 28-wide box, so opposite corner zones do not overlap.
        float cut = rbx - aox - 2 * dia;
        if (cut < 0) {
            if (rbx - aox - dia * 2f < 0) {
                float half = (rbx - aox - 2 * dia) * 0.5f;
                aox += half;
                rbx -= half;
            }
        }
        cut = rby - aoy - 2 * dia;
        if (cut < 0) {
            if (rby - aoy - 2 * dia < 0) {
                float half = (rby - aoy - dia * 2f) * 0.5f;
                aoy += half;
                rby -= half;
            }
        }
        //Center of rotation.
        float cenX = (rbx - aox) * .5f + aox;
        float cenY = (rby - aoy) * .5f + aoy;
        float taX = e.getX();
        float taY = e.getY();
        // Instead of rotating the frame, the touch point is rotated back by the angle about the
        // frame center so the axis-aligned tests below apply.
        if (ang != 0) {
            float pts[] = new float[] { e.getX(), e.getY() };
            Matrix mat = new Matrix();
            mat.setRotate(-ang, cenX, cenY);
            mat.mapPoints(pts);
            taX = pts[0];
            taY = pts[1];
        }
        // Bottom corners are tested before top ones, and corners before the rotation handle and
        // the inside.
        if (Math.abs(taY - rby) < dia) {
            if (Math.abs(taX - rbx) < dia) {
                ret = 5;///< Bottom right.
            } else if (Math.abs(taX - aox) < dia) {
                ret = 4;///< Bottom left.
            }
        } else if (Math.abs(taY - aoy) < dia) {
            if (Math.abs(taX - rbx) < dia) {
                ret = 3;///< Top right.
            } else if (Math.abs(taX - aox) < dia) {
                ret = 2;///< Top left.
            }
        }
        //Rotation
        if (ret == 0 && rotatable) {
            // The rotation test uses the drawn handle position, centered above the top edge.
            float rotY = aoy - handleRadius - DensityUtils.dpToPx(10);
            if (Math.abs(taX - cenX) < dia && Math.abs(taY - rotY) < dia) {
                ret = 6;
            }
        }
        if (ret == 0) {
            // Strict comparisons: a touch exactly on an edge is not inside.
            if (taX > aox && taX < rbx && taY > aoy && taY < rby) {
                ret = 1;///< Inside the shape.(drag)
            }
        }
        return ret;//Region of shape
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        int type = handleType;
        // Scrolls act only while a gesture that started on the frame is active.
        if (type == 0 || selected == null) {
            return false;
        }
        if (type == 6) {
            float mX = e2.getX();
            float mY = e2.getY();
            float cX = startBounds.centerX();
            float cY = startBounds.centerY();
            // The angle follows the pointer's direction around the start center; atan2 gives
            // degrees in (-180, 180], and adding 450 then taking mod 360 makes straight up 0 and
            // straight right 90, e.g. -90 gives 360 % 360 = 0.
            double radian = Math.atan2(mY - cY, mX - cX);
            float degree = (float) (180 * radian / Math.PI);
            setAngle(((450 + degree) % 360));
        } else {
            // Travel is recomputed as the total since the first event and applied to startBounds,
            // so each call rebuilds the frame from the start instead of adding to the last result.
            dx = e2.getX() - e1.getX();
            dy = e2.getY() - e1.getY();
            float aox = startBounds.left;///< Anchor.
            float aoy = startBounds.top;
            float rbx = startBounds.right;
            float rby = startBounds.bottom;
            float dia = handleRadius * 2;
            switch (type) {
                case 1://Drag of the figure.
                    aox += dx;
                    aoy += dy;
                    rbx += dx;
                    rby += dy;
                    break;
                default:
                    // On a rotated shape screen travel does not run along the frame's sides, so
                    // both event points are unrotated about the start center first.
                    if (angle != 0) {
                        try {
                            AffineTransform inv = AffineTransform.getRotateInstance(Math.toRadians(angle), startBounds.centerX(), startBounds.centerY()).createInverse();
                            Point2D.Float prePoint = new Point2D.Float(e1.getX(), e1.getY());
                            Point2D.Float pPoint = new Point2D.Float(e2.getX(), e2.getY());
                            inv.transform(prePoint, prePoint);
                            inv.transform(pPoint, pPoint);
                            float pdx = pPoint.x - prePoint.x;
                            float pdy = pPoint.y - prePoint.y;

                            switch (type) {
                                // Each case moves only the edges at its corner, clamped to stay at
                                // least one diameter from the opposite edge.
                                case 2:
                                    aox = Math.min(aox + pdx, rbx - dia);
                                    aoy = Math.min(aoy + pdy, rby - dia);
                                    break;
                                case 3:
                                    aoy = Math.min(aoy + pdy, rby - dia);
                                    rbx = Math.max(rbx + pdx, aox + dia);
                                    break;
                                case 4:
                                    aox = Math.min(aox + pdx, rbx - dia);
                                    rby = Math.max(rby + pdy, aoy + dia);
                                    break;
                                case 5:
                                    rbx = Math.max(rbx + pdx, aox + dia);
                                    rby = Math.max(rby + pdy, aoy + dia);
                                    break;
                            }

                            // Rotating the edited rect about the old center, then back about the
                            // center of its rotated bounds, gives a rect of the same size centered
                            // where the edited center lands after rotation, so drawn rotated about
                            // its own center the opposite corner stays where it was on screen.
                            Rectangle2D.Float realRect = (new Rectangle2D.Float(aox, aoy, rbx - aox, rby - aoy));
                            AffineTransform matrix = AffineTransform.getRotateInstance(Math.toRadians(angle), startBounds.centerX(), startBounds.centerY());
                            GeneralPath area = GeometryUtils.obtain(realRect);
                            area.transform(matrix);
                            Rectangle2D rect = area.getBounds2D();
                            area.transform(AffineTransform.getRotateInstance(Math.toRadians(angle), rect.getCenterX(), rect.getCenterY()).createInverse());
                            rect = area.getBounds2D();
                            aox = (float) rect.getX();
                            aoy = (float) rect.getY();
                            rbx = (float) (aox + realRect.getWidth());
                            rby = (float) (aoy + realRect.getHeight());
                            GeometryUtils.release(area);
                        }
                        catch (NoninvertibleTransformException e) {
                            // If an inverse cannot be built, the trace is printed and the edges
                            // keep the values reached so far.
                            e.printStackTrace();
                        }
                    }
                    else {
                        switch (type) {
                            case 2:
                                aox = Math.min(aox + dx, rbx - dia);
                                aoy = Math.min(aoy + dy, rby - dia);
                                break;
                            case 3:
                                aoy = Math.min(aoy + dy, rby - dia);
                                rbx = Math.max(rbx + dx, aox + dia);
                                break;
                            case 4:
                                aox = Math.min(aox + dx, rbx - dia);
                                rby = Math.max(rby + dy, aoy + dia);
                                break;
                            case 5:
                                // Unrotated, screen travel applies directly with the same clamp,
                                // e.g. bottom-right from 0,0,100,100 dragged by dx -120 with
                                // radius 7 stops at right 14.
                                rbx = Math.max(rbx + dx, aox + dia);
                                rby = Math.max(rby + dy, aoy + dia);
                                break;
                        }
                    }
                    break;
            }
            setRect(aox, aoy, rbx, rby);
        }
        return true;
    }

    @Override
    public boolean onActionUp(final MotionEvent e) {
        // A finished rotation goes to the model only if the angle changed, and the rebind then
        // makes the frame match the updated object.
        if (handleType == 6) {
            final T source = selected;
            final float tmpAngle = angle;
            if (tmpAngle != this.startAngle) {
                model.applyTransform(source, this.startAngle, angle);
                bind(source);
            }
            setHandleType(0);
            return true;
        } else if (handleType != 0) {
            final T source = selected;
            final RectF tmpRect = startBounds;
            // After a move or resize, a changed frame triggers a rebind, which replaces bounds
            // with the model's values for the selection.
            if (bounds.left != tmpRect.left || bounds.top != tmpRect.top || bounds.right != tmpRect.right || bounds.bottom != tmpRect.bottom) {
                bind(source);
            }
            setHandleType(0);
            return true;
        }
        // False when no frame gesture was active.
        return false;
    }

    public void selectAt(float x, float y) {
        T target = model.findAt(x, y);
        if (target == null) {
            target = model.findAt(x, y);
        }
        setSelected2(target);
    }

    @Override
    public final void onSelectionChanged(T old, T current) {
        // After the inherited notification, the handles take the new selection's geometry; final
        // so a subclass cannot skip that rebind.
        super.onSelectionChanged(old, current);
        bind(current);
    }

    @Override
    public final void refresh() {
        super.refresh();
        // Re-reads the geometry of the current selection, e.g. after the model has changed it.
        bind(selected);
    }

    private void setRect(float aox, float aoy, float rbx, float rby) {
        // An inverted rect collapses to zero width or height at the left or top edge rather than
        // flipping.
        rbx = aox > rbx ? aox : rbx;
        rby = aoy > rby ? aoy : rby;
        bounds.set(aox, aoy, rbx, rby);
        invalidateSelf();
    }

    private void setAngle(float angle) {
        this.angle = angle;
        invalidateSelf();
    }

    protected final int getHandleType() {
        return handleType;
    }

    protected void setHandleType(int type) {
        // Acts only on a change, so repeating the current type mid-gesture keeps the original
        // snapshot; a non-zero type records the frame and angle that onScroll and onActionUp
        // compare against.
        if (type != handleType) {
            if (type == 0) {
                startBounds.setEmpty();//Clear
                startAngle = 0.0f;
            } else {
                startBounds.set(bounds);//Set bounds.
                startAngle = angle;
            }
            handleType = type;
        }
    }

    public void bind(T source) {
        RectF bounds = null;
        float angle = 0f;
        boolean rotatable = false;
        if (source != null) {
            bounds = model.getBounds(source);
            angle = model.getAngle(source);
            rotatable = model.isRotatable(source);
        }
        // A missing source, or a model that returns no bounds, leaves an empty frame at the
        // origin.
        if (bounds == null) {
            setRect(0, 0, 0, 0);
        } else {
            setRect(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
        setAngle(angle);
        this.rotatable = rotatable;
        invalidateSelf();
    }

    @Override
    public void clearSelection() {
        super.clearSelection();
        // Clearing also ends any gesture in progress.
        setHandleType(0);
    }

    /**
     * Alpha and color filters are ignored; handles always draw with the fixed paint.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    /**
     * Picks the handle (or the inside) of the current selection at the point, as a touch down there
     * would, without selecting anything new.
     */
    public void selectHandleAt(float x, float y) {
        // A synthetic ACTION_DOWN with zero times and no meta state carries the point into
        // hitTest.
        MotionEvent e = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, x, y, 0);
        try {
            // Unlike onDown, a miss only resets the type to 0 and selects nothing.
            setHandleType(hitTest(e));
        } finally {
            // The obtained event is recycled even if the hit test throws.
            e.recycle();
        }
    }
}
