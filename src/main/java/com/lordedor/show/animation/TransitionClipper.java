/*
 * Builds the per-frame clip for picture transitions from a bitmap's opacity, which serves as a
 * progress value between 0 and 1, and its AnimFilter. applyTransition draws a shape into one
 * reusable Path and clips the canvas with it. Most effects first add the bitmap's full scaled
 * bounds and then add shapes on top with EVEN_ODD fill, so each added shape becomes a hole that
 * grows as progress rises. Fade only sets the paint's alpha, and the slide effects also fill the
 * shared Matrix and return it to the caller. Dissolve and random bars keep their path on the
 * bitmap between frames, so their holes build up over many calls.
 */
package com.lordedor.show.animation;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.lordedor.show.animation.AnimationBitmap.AnimFilter;

import java.util.Random;

/**
 * One instance owns the matrix and path that every call reuses, so whatever one call leaves in
 * them is overwritten by the next.
 */
public final class TransitionClipper {
    /**
     * Filled only by the slide cases and returned to the caller. The same object comes back on
     * every slide frame, so a caller that keeps it sees it change on the next call.
     */
    public Matrix matrix = null;
    /**
     * Scratch path that most cases rebuild after reset(). Path.reset() clears the contours but
     * keeps the fill type, so a case that never sets a fill type inherits the one an earlier case
     * left. The cases that skip setting it add only shapes that do not overlap, where the fill
     * type does not change the result.
     */
    public Path path = null;

    /**
     * Creates the two reusable objects once, so per-frame calls fill them instead of creating new
     * ones.
     */
    public TransitionClipper() {
        matrix = new Matrix();
        path = new Path();
    }

    /**
     * Returns the filled matrix field for the four slide filters and null in every other case,
     * including every early exit. A null bitmap, an opacity outside the open range 0..1, or
     * missing bounds or transform matrix returns before the canvas is clipped, so that frame draws
     * without this effect.
     */
    public final Matrix applyTransition(Canvas canvas, AnimationBitmap bitmap, Paint paint) {
        if (bitmap == null) return null;

        // The opacity is narrowed to float. Every shape below is scaled by it or by 1 - opacity,
        // so this value alone drives the animation.
        float  opacity = (float)bitmap.getOpacity();
        AnimFilter filter = bitmap.getFilter();

        // Written as a negated open range so that exactly 0, exactly 1, any value beyond them and
        // NaN all take this exit.
        if (!(opacity > 0.0f && opacity < 1.0f)) {
            // opacity가 0 또는 1이면 bitmap을 이용하지 않으므로 bitmap path를 nil로 함..
            bitmap.setPath(null);
            return null;
        }

        // Every case ends in a return, so no case falls through into the next. The five wheel
        // filters share one case and branch again inside it.
        switch (filter) {
            case checkerboard_across:
            case checkerboard_down: {
                // Null bounds, and just below a null transform matrix, skip the effect for this
                // frame and leave the canvas unclipped.
                RectF scaledBounds = bitmap.getScaledBounds();
                if (scaledBounds == null) return null;

                // This local hides the matrix field inside the block and is only tested for null
                // here.
                Matrix matrix = bitmap.getTransformMatrix();
                if (matrix == null) return null;

                path.reset();

                // Six by six grid of cells. For 600 by 600 bounds each cell is 100 by 100.
                final int numSquares = 6;
                float left = scaledBounds.left;
                float top = scaledBounds.top;
                float right = scaledBounds.right;
                float bottom = scaledBounds.bottom;
                float height = bottom - top;
                float width = right - left;
                float deltaY = height / numSquares;
                float deltaX = width / numSquares;

                // Kept squares shrink as progress grows. At opacity 0.25 each square covers 75
                // percent of its cell along one axis.
                float invOpacity = 1.0f - opacity;

                if (filter == AnimFilter.checkerboard_across) {
                    for (int ry = 0; ry < numSquares; ++ry) {
                        for (int rx = 0; rx < numSquares; ++rx) {

                            // Even rows start half a cell to the right, which staggers the
                            // pattern. With left 0, deltaX 100 and opacity 0.25, row 0 squares
                            // span 50..125, 150..225 and so on, and row 1 squares span 0..75,
                            // 100..175; the last square of an even row reaches past right.
                            float sx = left + ((ry % 2 == 0) ? deltaX / 2.0f : 0.0f) + rx * deltaX;
                            float sy = top + ry * deltaY;
                            float ex = sx + invOpacity * deltaX;
                            float ey = sy + deltaY;
                            // Each square is narrower than its cell and rows do not share y
                            // ranges, so the squares never overlap and the clip is their plain
                            // union.
                            path.addRect(sx, sy, ex, ey, Path.Direction.CCW);
                        }
                    }
                } else if (filter == AnimFilter.checkerboard_down) {
                    for (int ry = 0; ry < numSquares; ++ry) {
                        for (int rx = 0; rx < numSquares; ++rx) {

                            float sx = left + rx * deltaX;
                            // Column-wise version of the same grid. Even columns are shifted down
                            // by half a cell, and each square keeps the full cell width but only 1
                            // - opacity of the cell height.
                            float sy = (top + ((rx % 2 == 0) ? deltaY / 2.0f : 0.0f)) + ry * deltaY;
                            float ex = sx + deltaX;
                            float ey = sy + invOpacity * deltaY;
                            path.addRect(sx, sy, ex, ey, Path.Direction.CCW);
                        }
                    }
                }

                // Canvas.clipPath intersects this path with the current clip, so the narrowed clip
                // stays on the canvas until the caller restores its state.
                canvas.clipPath(path);
                return null;
            }
            case dissolve: {
                clipDissolve(canvas, bitmap, opacity);
                return null;
            }
            case fade: {
                // Fade clips nothing. Alpha falls from 255 toward 0 as progress grows; opacity
                // 0.25 gives (int)(0.75 * 255) = 191. With a null paint this effect changes
                // nothing.
                if (paint != null) paint.setAlpha((int) ((1.0f - opacity) * 255.0f));
                return null;
            }
            case blinds_horizontal:
            case blinds_vertical: {
                RectF scaledBounds = bitmap.getScaledBounds();
                if (scaledBounds == null) return null;

                Matrix matrix = bitmap.getTransformMatrix();
                if (matrix == null) return null;

                path.reset();

                // Six bands, each keeping the leading 1 - opacity share of its slice. With top 0,
                // height 600 and opacity 0.25, band r spans r*100 to r*100 + 75.
                final int numBlinds = 6;
                float left = scaledBounds.left;
                float top = scaledBounds.top;
                float right = scaledBounds.right;
                float bottom = scaledBounds.bottom;
                float height = bottom - top;
                float width = right - left;
                float deltaY = height / numBlinds;
                float deltaX = width / numBlinds;

                float invOpacity = 1.0f - opacity;

                if (filter == AnimFilter.blinds_horizontal) {
                    for (int r = 0; r < numBlinds; ++r) {
                        float sx = left;
                        float sy = top + r * deltaY;
                        float ex = right;
                        float ey = sy + invOpacity * deltaY;
                        path.addRect(sx, sy, ex, ey, Path.Direction.CCW);
                    }
                } else if (filter == AnimFilter.blinds_vertical) {
                    for (int r = 0; r < numBlinds; ++r) {
                        float sx = left + r * deltaX;
                        float sy = top;
                        // Vertical bands work the same way across the width: each band starts at
                        // its slice's left edge and is 1 - opacity of a slice wide.
                        float ex = sx + invOpacity * deltaX;
                        float ey = bottom;
                        path.addRect(sx, sy, ex, ey, Path.Direction.CCW);
                    }
                }

                canvas.clipPath(path);
                return null;
            }
            case circle_in: {
                RectF scaledBounds = bitmap.getScaledBounds();
                if (scaledBounds == null) return null;

                path.reset();

                PointF center = bitmap.getCenter();
                // The radius comes from comparing the right and bottom coordinates, and is then
                // measured from the center to that edge. For bounds 0,0,800,600 with a center of
                // 400,300, right is larger, so r = 400.
                float r = (scaledBounds.right > scaledBounds.bottom) ? scaledBounds.right - center.x : scaledBounds.bottom - center.y;

                // The kept circle shrinks with progress. With r = 400, opacity 0.25 gives a radius
                // of 300, and near opacity 1 almost nothing is kept.
                path.addCircle(center.x, center.y, (float) (r * (1.0 - opacity)), Path.Direction.CCW);
                canvas.clipPath(path);
                return null;
            }
            case circle_out: {
                RectF scaledBounds = bitmap.getScaledBounds();
                if (scaledBounds == null) return null;

                path.reset();

                float left = scaledBounds.left;
                float top = scaledBounds.top;
                float right = scaledBounds.right;
                float bottom = scaledBounds.bottom;
                PointF center = bitmap.getCenter();
                float r = (scaledBounds.right > scaledBounds.bottom) ? scaledBounds.right - center.x : scaledBounds.bottom - center.y;

                // The rectangle plus the circle under EVEN_ODD keeps the rectangle minus the
                // circle, so a hole grows from the center. With r = 400 and opacity 0.25 the hole
                // radius is 100.
                path.addRect(left, top, right, bottom, Path.Direction.CCW);
                path.addCircle(center.x, center.y, opacity * r, Path.Direction.CCW);
                path.setFillType(Path.FillType.EVEN_ODD);
                canvas.clipPath(path);
                return null;
            }
            case box_in: {
                RectF scaledBounds = bitmap.getScaledBounds();
                if (scaledBounds == null) return null;

                path.reset();
                float invOpacity = 1.0f - opacity;

                // getCenteredBounds receives 1 - opacity, so the single kept box follows that
                // factor and shrinks as progress rises.
                RectF centered = bitmap.getCenteredBounds(invOpacity);
                path.addRect(centered, Path.Direction.CCW);

                canvas.clipPath(path);
                return null;
            }
            case box_out: {
                RectF scaledBounds = bitmap.getScaledBounds();
                if (scaledBounds == null) return null;

                path.reset();
                float left = scaledBounds.left;
                float top = scaledBounds.top;
                float right = scaledBounds.right;
                float bottom = scaledBounds.bottom;

                path.addRect(left, top, right, bottom, Path.Direction.CCW);
                // Same factor scheme as box_in but driven by opacity. EVEN_ODD turns this inner
                // box into a hole inside the full bounds, and the hole grows with progress.
                RectF centered = bitmap.getCenteredBounds(opacity);
                path.addRect(centered, Path.Direction.CCW);
                path.setFillType(Path.FillType.EVEN_ODD);
                canvas.clipPath(path);
                return null;
            }
            case diamond_in: {
                RectF scaledBounds = bitmap.getScaledBounds();
                if (scaledBounds == null) return null;

                path.reset();

                float left = scaledBounds.left;
                float top = scaledBounds.top;
                float right = scaledBounds.right;
                float bottom = scaledBounds.bottom;

                path.addRect(left, top, right, bottom, Path.Direction.CCW);

                // 2.0f를 곱해주는 것은 scaled bounds의 center점을 중심으로 width, height를 2배씩 확장해야 다이아몬드 모양이 됨..
                RectF centered = bitmap.getCenteredBounds(2.0f);
                // The diamond's four vertices sit on the midpoints of the centered box's sides.
                float cWidth = centered.right - centered.left;
                float cHeight = centered.bottom - centered.top;

                PointF top1 = new PointF();
                top1.x = centered.left + cWidth / 2.0f;
                top1.y = centered.top;

                PointF right1 = new PointF();
                right1.x = centered.right;
                right1.y = centered.top + cHeight / 2.0f;

                PointF bottom1 = new PointF();
                bottom1.x = centered.left + cWidth / 2.0f;
                bottom1.y = centered.bottom;

                PointF left1 = new PointF();
                left1.x = centered.left;
                left1.y = centered.top + cHeight / 2.0f;
                path.moveTo(top1.x, top1.y);
                path.lineTo(right1.x, right1.y);
                path.lineTo(bottom1.x, bottom1.y);
                path.lineTo(left1.x, left1.y);
                path.lineTo(top1.x, top1.y);
                // If getCenteredBounds scales the bounds about their center, this factor-2 diamond
                // has edges that run through the corners of the bounds. It then covers the whole
                // rectangle, so inside the bounds the rectangle and this diamond cancel under
                // EVEN_ODD.
                path.setFillType(Path.FillType.EVEN_ODD);

                // The second diamond uses the factor 2 - 2*opacity: 1.5 at opacity 0.25, and 1 at
                // 0.5, where its vertices touch the side midpoints. Inside it each point is
                // counted three times, which is odd, so only this shrinking diamond stays visible
                // within the bounds.
                float invOpacity = 2.0f - (opacity * 2.0f);
                centered = bitmap.getCenteredBounds(invOpacity);
                cWidth = centered.right - centered.left;
                cHeight = centered.bottom - centered.top;

                top1 = new PointF();
                top1.x = centered.left + cWidth / 2.0f;
                top1.y = centered.top;

                right1 = new PointF();
                right1.x = centered.right;
                right1.y = centered.top + cHeight / 2.0f;

                bottom1 = new PointF();
                bottom1.x = centered.left + cWidth / 2.0f;
                bottom1.y = centered.bottom;

                left1 = new PointF();
                left1.x = centered.left;
                left1.y = centered.top + cHeight / 2.0f;

                path.moveTo(top1.x, top1.y);
                path.lineTo(right1.x, right1.y);
                path.lineTo(bottom1.x, bottom1.y);
                path.lineTo(left1.x, left1.y);
                path.lineTo(top1.x, top1.y);
                path.setFillType(Path.FillType.EVEN_ODD);

                canvas.clipPath(path);
                return null;
            }
            case diamond_out: {
                RectF scaledBounds = bitmap.getScaledBounds();
                if (scaledBounds == null) return null;

                path.reset();

                float left = scaledBounds.left;
                float top = scaledBounds.top;
                float right = scaledBounds.right;
                float bottom = scaledBounds.bottom;

                path.addRect(left, top, right, bottom, Path.Direction.CCW);

                // 2.0f를 곱해주는 것은 scaled bounds의 center점을 중심으로 width, height를 2배씩 확장해야 다이아몬드 모양이 됨..(in과 out의 차이)
                RectF centered = bitmap.getCenteredBounds(opacity * 2.0f);
                float cWidth = centered.right - centered.left;
                float cHeight = centered.bottom - centered.top;

                PointF top1 = new PointF();
                top1.x = centered.left + cWidth / 2.0f;
                top1.y = centered.top;

                PointF right1 = new PointF();
                right1.x = centered.right;
                right1.y = centered.top + cHeight / 2.0f;

                PointF bottom1 = new PointF();
                bottom1.x = centered.left + cWidth / 2.0f;
                bottom1.y = centered.bottom;

                PointF left1 = new PointF();
                left1.x = centered.left;
                left1.y = centered.top + cHeight / 2.0f;

                path.moveTo(top1.x, top1.y);
                path.lineTo(right1.x, right1.y);
                path.lineTo(bottom1.x, bottom1.y);
                path.lineTo(left1.x, left1.y);
                path.lineTo(top1.x, top1.y);
                path.setFillType(Path.FillType.EVEN_ODD);
                canvas.clipPath(path);
                return null;
            }
            case barn_inHorizontal: {

                RectF scaledBounds = bitmap.getScaledBounds();
                if (scaledBounds == null) return null;

                Matrix matrix = bitmap.getTransformMatrix();
                if (matrix == null) return null;

                path.reset();

                float left = scaledBounds.left;
                float right = scaledBounds.right;
                float bottom = scaledBounds.bottom;
                PointF center = bitmap.getCenter();
                float invOpacity = 1.0f - opacity;
                // The half-height of the band is half the height, scaled by 1 - opacity.
                // For example, with a height of 400 and opacity 0.5, deltaBarn = 100, giving a
                // 200-pixel band around center.y.
                float deltaBarn = ((bottom - scaledBounds.top) / 2.0f) * (invOpacity);

                float sx = left;
                // The band is centered on getCenter's y rather than on the bounds' midpoint, so a
                // center away from the middle moves the band with it.
                float sy = center.y - deltaBarn;
                float ex = right;
                float ey = center.y + deltaBarn;
                path.addRect(sx, sy, ex, ey, Path.Direction.CCW);

                canvas.clipPath(path);
                return null;
            }
            case barn_inVertical: {

                RectF scaledBounds = bitmap.getScaledBounds();
                if (scaledBounds == null) return null;

                Matrix matrix = bitmap.getTransformMatrix();
                if (matrix == null) return null;

                path.reset();

                float top = scaledBounds.top;
                float right = scaledBounds.right;
                float bottom = scaledBounds.bottom;
                PointF center = bitmap.getCenter();
                float invOpacity = 1.0f - opacity;
                // The half-width is half the width, in the same way as the
                // horizontal variant.
                float deltaBarn = ((right - scaledBounds.left) / 2.0f) * (invOpacity);

                // As in the horizontal case, the band is centered on center.x and spans the full
                // height of the bounds.
                float sx = center.x - deltaBarn;
                float sy = top;
                float ex = center.x + deltaBarn;
                float ey = bottom;
                path.addRect(sx, sy, ex, ey, Path.Direction.CCW);

                canvas.clipPath(path);
                return null;
            }
            case barn_outHorizontal: {

                RectF scaledBounds = bitmap.getScaledBounds();
                if (scaledBounds == null) return null;

                Matrix matrix = bitmap.getTransformMatrix();
                if (matrix == null) return null;

                path.reset();

                float left = scaledBounds.left;
                float top = scaledBounds.top;
                float right = scaledBounds.right;
                float bottom = scaledBounds.bottom;
                // The hole is cut around getCenter, so a center away from the middle moves the
                // hole. Near opacity 1 the hole covers the full height and almost nothing stays
                // visible.
                PointF center = bitmap.getCenter();
                // The hole's half-height grows with progress. For example, with a height of 400 and
                // opacity 0.5, the hole spans center.y ± 100.
                float deltaBarn = ((bottom - top) / 2.0f) * (opacity);

                // full rect minus the horizontal band around the center
                path.addRect(left, top, right, bottom, Path.Direction.CCW);
                path.addRect(left, center.y - deltaBarn, right, center.y + deltaBarn, Path.Direction.CCW);
                path.setFillType(Path.FillType.EVEN_ODD);

                canvas.clipPath(path);
                return null;
            }
            case barn_outVertical: {

                RectF scaledBounds = bitmap.getScaledBounds();
                if (scaledBounds == null) return null;

                Matrix matrix = bitmap.getTransformMatrix();
                if (matrix == null) return null;

                path.reset();

                float left = scaledBounds.left;
                float top = scaledBounds.top;
                float right = scaledBounds.right;
                float bottom = scaledBounds.bottom;
                // Because the hole is measured from center.x, a center away from the middle shifts
                // the vertical gap sideways.
                PointF center = bitmap.getCenter();
                // The divisor here is 2, as in the horizontal variant. For example, with
                // a width of 400 and opacity 0.5, the hole spans center.x ± 100.
                float deltaBarn = ((right - left) / 2.0f) * (opacity);

                // full rect minus the vertical band around the center
                path.addRect(left, top, right, bottom, Path.Direction.CCW);
                path.addRect(center.x - deltaBarn, top, center.x + deltaBarn, bottom, Path.Direction.CCW);
                path.setFillType(Path.FillType.EVEN_ODD);
                canvas.clipPath(path);
                return null;
            }
            case strips_downLeft:
            case strips_upLeft:
            case strips_downRight:
            case strips_upRight: {
                // A single helper serves all four directions; the filter decides which edge the
                // strips grow from and which way their stagger runs.
                clipStrips(canvas, bitmap, filter, opacity);
                return null;
            }
            case randombar_horizontal:
            case randombar_vertical: {
                // Bars are added into the bitmap's own persistent path, so each call adds to the
                // bars already removed on earlier frames.
                clipRandomBars(canvas, bitmap, filter, opacity);
                return null;
            }
            case plus_in:
            case plus_out: {
                RectF scaledBounds = bitmap.getScaledBounds();
                if (scaledBounds == null) return null;

                Matrix matrix = bitmap.getTransformMatrix();
                if (matrix == null) return null;

                path.reset();

                float sx;
                float sy;
                float ex;
                float ey;
                float deltaXHalf;
                float deltaYHalf;

                float left = scaledBounds.left;
                float top = scaledBounds.top;
                float right = scaledBounds.right;
                float bottom = scaledBounds.bottom;
                float deltaY = bottom - top;
                float deltaX = right - left;
                // The half sizes are the distances from an edge to the middle. The pieces below
                // move inward from the edges by these half sizes times opacity or times 1 -
                // opacity.
                deltaXHalf = deltaX / 2.0f;
                deltaYHalf = deltaY / 2.0f;
                float invOpacity = 1.0f - opacity;

                // Base rectangle. Every point inside the bounds is counted once here before the
                // plus pieces are added.
                path.addRect(left, top, right, bottom, Path.Direction.CCW);

                if (filter == AnimFilter.plus_in) {

                    sx = left;
                    sy = top;
                    ex = right;
                    ey = bottom;
                    // plus_in adds the full rectangle a second time. Under EVEN_ODD the two copies
                    // cancel, so only the pieces that follow, each counted an odd number of times,
                    // stay visible.
                    path.addRect(sx, sy, ex, ey, Path.Direction.CCW);

                    // Central band that narrows with progress. With left 0, width 800 and opacity
                    // 0.25 it spans 100 to 700 across the full height.
                    sx = left + deltaXHalf * (opacity);
                    sy = top;
                    ex = right - deltaXHalf * (opacity);
                    ey = bottom;
                    path.addRect(sx, sy, ex, ey, Path.Direction.CCW);
                    path.setFillType(Path.FillType.EVEN_ODD);

                    // Side arms grow from each edge toward the middle over the central height.
                    // With the band they form a plus that fills nearly the whole bounds at low
                    // opacity and thins to nothing as opacity approaches 1.
                    sx = left;
                    sy = top + deltaYHalf * (opacity);
                    ex = sx + deltaXHalf * (opacity);
                    ey = bottom - deltaYHalf * (opacity);
                    path.addRect(sx, sy, ex, ey, Path.Direction.CCW);
                    path.setFillType(Path.FillType.EVEN_ODD);

                    sx = right - deltaXHalf * (opacity);
                    ex = right;
                    sy = top + deltaYHalf * (opacity);
                    ey = bottom - deltaYHalf * (opacity);
                    path.addRect(sx, sy, ex, ey, Path.Direction.CCW);
                    path.setFillType(Path.FillType.EVEN_ODD);
                } else if (filter == AnimFilter.plus_out) {

                    // Here each piece is counted twice together with the base rectangle, so it
                    // becomes a hole. The band is width*opacity wide and the side pieces are
                    // height*opacity tall, so the removed plus grows from the center; with width
                    // 800 and opacity 0.25 the band spans 300 to 500.
                    sx = left + deltaXHalf * (invOpacity);
                    sy = top;
                    ex = right - deltaXHalf * (invOpacity);
                    ey = bottom;
                    path.addRect(sx, sy, ex, ey, Path.Direction.CCW);
                    path.setFillType(Path.FillType.EVEN_ODD);

                    sx = left;
                    sy = top + deltaYHalf * (invOpacity);
                    ex = sx + deltaXHalf * (invOpacity);
                    ey = bottom - deltaYHalf * (invOpacity);
                    path.addRect(sx, sy, ex, ey, Path.Direction.CCW);
                    path.setFillType(Path.FillType.EVEN_ODD);

                    sx = right - deltaXHalf * (invOpacity);
                    ex = right;
                    sy = top + deltaYHalf * (invOpacity);
                    ey = bottom - deltaYHalf * (invOpacity);
                    path.addRect(sx, sy, ex, ey, Path.Direction.CCW);
                    path.setFillType(Path.FillType.EVEN_ODD);
                }

                canvas.clipPath(path);
                return null;
            }
            case slide_fromBottom:
            case slide_fromLeft:
            case slide_fromRight:
            case slide_fromTop: {
                RectF scaledBounds = bitmap.getScaledBounds();
                // Only the bitmap's transform matrix is tested here. The field matrix is what gets
                // filled and returned.
                if (scaledBounds == null || bitmap.getTransformMatrix() == null) return null;

                // Clears the previous frame's values before applyTranslation fills the matrix for
                // this frame.
                matrix.reset();
                path.reset();

                float left = scaledBounds.left;
                float top = scaledBounds.top;
                float right = scaledBounds.right;
                float bottom = scaledBounds.bottom;
                float width = right - left;
                float height = bottom - top;

                // The clip is the full bounds, so the shifted bitmap is cut off at its unshifted
                // rectangle.
                path.addRect(left, top, right, bottom, Path.Direction.CCW);

                // the returned matrix shifts the bitmap by this offset
                PointF offset = new PointF();
                // For bounds 0,0,800,400 at opacity 0.25, slide_fromBottom gives an offset of
                // 0,100, slide_fromLeft gives -200,0, slide_fromRight gives 200,0 and
                // slide_fromTop gives 0,-100.
                if (filter == AnimFilter.slide_fromBottom) {
                    offset.x = left;
                    offset.y = height * opacity + top;
                    bitmap.applyTranslation(matrix, offset);
                } else if (filter == AnimFilter.slide_fromLeft) {
                    offset.x = left - width * opacity;
                    offset.y = top;
                    bitmap.applyTranslation(matrix, offset);
                } else if (filter == AnimFilter.slide_fromRight) {
                    offset.x = width * opacity + left;
                    offset.y = top;
                    bitmap.applyTranslation(matrix, offset);
                }

                // slide_fromTop is tested in a separate if rather than in the else-if chain; each
                // test matches a different filter, so exactly one branch runs.
                if (filter == AnimFilter.slide_fromTop) {
                    offset.x = left;
                    offset.y = top - height * opacity;
                    bitmap.applyTranslation(matrix, offset);
                }

                canvas.clipPath(path);
                // The returned object is the instance field, so its contents are replaced on the
                // next slide call.
                return matrix;
            }
            case wipe_down:
            case wipe_left:
            case wipe_right:
            case wipe_up: {
                RectF scaledBounds = bitmap.getScaledBounds();
                if (scaledBounds == null) return null;

                Matrix matrix = bitmap.getTransformMatrix();
                if (matrix == null) return null;

                path.reset();

                float left = scaledBounds.left;
                float top = scaledBounds.top;
                float right = scaledBounds.right;
                float bottom = scaledBounds.bottom;
                float width = right - left;
                float height = bottom - top;

                // Each wipe keeps one rectangle that loses opacity times its size from one side.
                // wipe_down shrinks from the bottom: with top 0, height 400 and opacity 0.25 it
                // keeps 0..300. wipe_left shrinks from the left, wipe_right from the right and
                // wipe_up from the top.
                if (filter == AnimFilter.wipe_down) {
                    path.addRect(left, top, right, bottom - height * opacity, Path.Direction.CCW);
                } else if (filter == AnimFilter.wipe_left) {
                    path.addRect(left + width * opacity, top, right, bottom, Path.Direction.CCW);
                } else if (filter == AnimFilter.wipe_right) {
                    path.addRect(left, top, right - width * opacity, bottom, Path.Direction.CCW);
                }

                if (filter == AnimFilter.wipe_up) {
                    path.addRect(left, top + height * opacity, right, bottom, Path.Direction.CCW);
                }

                canvas.clipPath(path);
                return null;
            }
            case wedge: {
                RectF scaledBounds = bitmap.getScaledBounds();
                if (scaledBounds == null) return null;

                Matrix matrix = bitmap.getTransformMatrix();
                if (matrix == null) return null;

                path.reset();

                float left = scaledBounds.left;
                float top = scaledBounds.top;
                float right = scaledBounds.right;
                float bottom = scaledBounds.bottom;
                float width = right - left;
                float height = bottom - top;

                // Base rectangle. The triangles added below are each counted twice under EVEN_ODD
                // and so become holes.
                path.addRect(left, top, right, bottom, Path.Direction.CCW);

                PointF center = bitmap.getCenter();
                // Phase one, below 0.25: two triangles fan out from the top center along the top
                // edge, each reaching (width/2)*opacity*4. At opacity 0.125 each covers half of
                // its half of the top edge.
                if (opacity < 0.25) {
                    path.moveTo(center.x, center.y);
                    path.lineTo(center.x, top);
                    path.lineTo(center.x - ((((width / 2) * (opacity * 4)))), top);
                    path.lineTo(center.x, center.y);
                    path.setFillType(Path.FillType.EVEN_ODD);

                    path.moveTo(center.x, center.y);
                    path.lineTo(center.x, top);
                    path.lineTo(center.x + ((((width / 2) * (opacity * 4)))), top);
                    path.lineTo(center.x, center.y);
                    path.setFillType(Path.FillType.EVEN_ODD);
                }

                // Past 0.25 both upper triangles, from the center to the top corners, are removed
                // in full.
                if (opacity > 0.25) {
                    path.moveTo(center.x, center.y);
                    path.lineTo(center.x, top);
                    path.lineTo(left, top);
                    path.lineTo(center.x, center.y);
                    path.setFillType(Path.FillType.EVEN_ODD);

                    path.moveTo(center.x, center.y);
                    path.lineTo(center.x, top);
                    path.lineTo(right, top);
                    path.lineTo(center.x, center.y);
                    path.setFillType(Path.FillType.EVEN_ODD);
                }

                // Phase two: side triangles grow down from the top corners by height*(opacity -
                // 0.25)*2. At opacity 0.5 they reach top + height/2.
                if (opacity > 0.25 && opacity < 0.75) {
                    path.moveTo(center.x, center.y);
                    path.lineTo(left, top);
                    path.lineTo(left, top + ((height) * ((opacity - 0.25f) * 2.0f)));
                    path.lineTo(center.x, center.y);
                    path.setFillType(Path.FillType.EVEN_ODD);

                    path.moveTo(center.x, center.y);
                    path.lineTo(right, top);
                    path.lineTo(right, top + ((height) * ((opacity - 0.25f) * 2.0f)));
                    path.lineTo(center.x, center.y);
                    path.setFillType(Path.FillType.EVEN_ODD);
                }

                // Past 0.75 the full left and right side triangles are removed.
                if (opacity > 0.75) {
                    path.moveTo(center.x, center.y);
                    path.lineTo(left, top);
                    path.lineTo(left, bottom);
                    path.lineTo(center.x, center.y);
                    path.setFillType(Path.FillType.EVEN_ODD);

                    path.moveTo(center.x, center.y);
                    path.lineTo(right, top);
                    path.lineTo(right, bottom);
                    path.lineTo(center.x, center.y);
                    path.setFillType(Path.FillType.EVEN_ODD);
                }

                // Phase three: triangles grow inward from the bottom corners by (width/2)*(opacity
                // - 0.75)*4 and meet at the bottom center as opacity approaches 1.
                if (opacity > 0.75) {
                    path.moveTo(center.x, center.y);
                    path.lineTo(left, bottom);
                    path.lineTo(left + ((width / 2) * ((opacity - 0.75f) * 4)), bottom);
                    path.lineTo(center.x, center.y);
                    path.setFillType(Path.FillType.EVEN_ODD);

                    path.moveTo(center.x, center.y);
                    path.lineTo(right, bottom);
                    path.lineTo(right - ((width / 2) * ((opacity - 0.75f) * 4)), bottom);
                    path.lineTo(center.x, center.y);
                    path.setFillType(Path.FillType.EVEN_ODD);
                }

                canvas.clipPath(path);
                return null;
            }
            case wheel_1:
            case wheel_2:
            case wheel_3:
            case wheel_4:
            case wheel_8:
                // wheel_1 sweeps one arm clockwise from the top center around the whole perimeter
                // in eight steps of 0.125, each step covering half an edge.
                if (filter == AnimFilter.wheel_1) {
                    RectF scaledBounds = bitmap.getScaledBounds();
                    if (scaledBounds == null) return null;

                    Matrix matrix = bitmap.getTransformMatrix();
                    if (matrix == null) return null;

                    path.reset();

                    float left = scaledBounds.left;
                    float top = scaledBounds.top;
                    float right = scaledBounds.right;
                    float bottom = scaledBounds.bottom;
                    float deltaY = bottom - top;
                    float deltaX = right - left;
                    float deltaXHalf = deltaX / 2.0f;
                    float deltaYHalf = deltaY / 2.0f;
                    PointF center = bitmap.getCenter();
                    // Base rectangle. Every sector triangle added below turns into a hole under
                    // EVEN_ODD.
                    path.addRect(left, top, right, bottom, Path.Direction.CCW);

                    // First step: the triangle reaches along the top edge from the center by
                    // opacity*8 of the half width.
                    if (opacity < 0.125) {
                        path.moveTo(center.x, center.y);
                        path.lineTo(center.x, top);
                        path.lineTo(center.x + (((opacity * 8.0f) * deltaXHalf)), top);
                        path.lineTo(center.x, center.y);
                        path.setFillType(Path.FillType.EVEN_ODD);
                    }

                    if (opacity > 0.125)

                    {
                        path.moveTo(center.x, center.y);
                        path.lineTo(center.x, top);
                        path.lineTo(right, top);
                        path.lineTo(center.x, center.y);
                        path.setFillType(Path.FillType.EVEN_ODD);
                    }

                    if (opacity > 0.125 && opacity < 0.25)

                    {
                        path.moveTo(center.x, center.y);
                        path.lineTo(right, top);
                        path.lineTo(right, top + (((opacity - 0.125f) * 8.0f) * deltaYHalf));
                        path.lineTo(center.x, center.y);
                        path.setFillType(Path.FillType.EVEN_ODD);
                    }

                    if (opacity > 0.25)

                    {
                        path.moveTo(center.x, center.y);
                        path.lineTo(right, top);
                        path.lineTo(right, top + deltaYHalf);
                        path.lineTo(center.x, center.y);
                        path.setFillType(Path.FillType.EVEN_ODD);
                    }

                    // Worked case at opacity 0.3: the top-right and upper-right sectors are
                    // already full, and this one reaches (0.3 - 0.25)*8 = 0.4 of the half height
                    // below the right side's midpoint.
                    if (opacity > 0.25 && opacity < 0.375)

                    {
                        path.moveTo(center.x, center.y);
                        path.lineTo(right, top + deltaYHalf);
                        path.lineTo(right, top + deltaYHalf + (((opacity - 0.25f) * 8.0f) * deltaYHalf));
                        path.lineTo(center.x, center.y);
                        path.setFillType(Path.FillType.EVEN_ODD);
                    }

                    if (opacity > 0.375)

                    {
                        path.moveTo(center.x, center.y);
                        path.lineTo(right, top + deltaYHalf);
                        path.lineTo(right, top + deltaY);
                        path.lineTo(center.x, center.y);
                        path.setFillType(Path.FillType.EVEN_ODD);
                    }

                    if (opacity > 0.375 && opacity < 0.5)

                    {
                        path.moveTo(center.x, center.y);
                        path.lineTo(right, bottom);
                        path.lineTo(right - (((opacity - 0.375f) * 8.0f) * deltaXHalf), bottom);
                        path.lineTo(center.x, center.y);
                        path.setFillType(Path.FillType.EVEN_ODD);
                    }

                    if (opacity > 0.5)

                    {
                        path.moveTo(center.x, center.y);
                        path.lineTo(right, bottom);
                        path.lineTo(center.x, bottom);
                        path.lineTo(center.x, center.y);
                        path.setFillType(Path.FillType.EVEN_ODD);
                    }

                    if (opacity > 0.5 && opacity < 0.625)

                    {
                        path.moveTo(center.x, center.y);
                        path.lineTo(center.x, bottom);
                        path.lineTo(center.x - (((opacity - 0.5f) * 8.0f) * deltaXHalf), bottom);
                        path.lineTo(center.x, center.y);
                        path.setFillType(Path.FillType.EVEN_ODD);
                    }

                    if (opacity > 0.625)

                    {
                        path.moveTo(center.x, center.y);
                        path.lineTo(center.x, bottom);
                        path.lineTo(left, bottom);
                        path.lineTo(center.x, center.y);
                        path.setFillType(Path.FillType.EVEN_ODD);
                    }

                    if (opacity > 0.625 && opacity < 0.75)

                    {
                        path.moveTo(center.x, center.y);
                        path.lineTo(left, bottom);
                        path.lineTo(left, bottom - (((opacity - 0.625f) * 8.0f) * deltaYHalf));
                        path.lineTo(center.x, center.y);
                        path.setFillType(Path.FillType.EVEN_ODD);
                    }

                    if (opacity > 0.75)

                    {
                        path.moveTo(center.x, center.y);
                        path.lineTo(left, bottom);
                        path.lineTo(left, bottom - deltaYHalf);
                        path.lineTo(center.x, center.y);
                        path.setFillType(Path.FillType.EVEN_ODD);
                    }

                    if (opacity > 0.75 && opacity < 0.875)

                    {
                        path.moveTo(center.x, center.y);
                        path.lineTo(left, center.y);
                        path.lineTo(left, center.y - (((opacity - 0.75f) * 8.0f) * deltaYHalf));
                        path.lineTo(center.x, center.y);
                        path.setFillType(Path.FillType.EVEN_ODD);
                    }

                    if (opacity > 0.875)

                    {
                        path.moveTo(center.x, center.y);
                        path.lineTo(left, center.y);
                        path.lineTo(left, top);
                        path.lineTo(center.x, center.y);
                        path.setFillType(Path.FillType.EVEN_ODD);
                    }

                    if (opacity > 0.875 && opacity < 1.0)

                    {
                        path.moveTo(center.x, center.y);
                        path.lineTo(left, top);
                        path.lineTo(left + (((opacity - 0.875f) * 8.0f) * deltaXHalf), top);
                        path.lineTo(center.x, center.y);
                        path.setFillType(Path.FillType.EVEN_ODD);
                    }

                    if (opacity > 1.0) {
                        path.moveTo(center.x, center.y);
                        path.lineTo(left, top);
                        path.lineTo(center.x, top);
                        path.lineTo(center.x, center.y);
                        path.setFillType(Path.FillType.EVEN_ODD);
                    }

                    canvas.clipPath(path);
                    return null;
                }
                // wheel_2 and wheel_3 both use the same two-arm sweep.
                if (filter == AnimFilter.wheel_2) {
                    clipWheelQuarter(canvas, bitmap, opacity);
                    return null;
                }
                if (filter == AnimFilter.wheel_3) {
                    clipWheelQuarter(canvas, bitmap, opacity);
                    return null;
                }
                // Four arms, each sweeping a quarter of the perimeter.
                if (filter == AnimFilter.wheel_4) {
                    clipWheelHalf(canvas, bitmap, opacity);
                    return null;
                }
                // Eight arms that all grow at once, each sweeping one half edge linearly with
                // opacity.
                if (filter == AnimFilter.wheel_8) {
                    RectF scaledBounds = bitmap.getScaledBounds();
                    if (scaledBounds == null) return null;

                    Matrix matrix = bitmap.getTransformMatrix();
                    if (matrix == null) return null;

                    path.reset();

                    float left = scaledBounds.left;
                    float top = scaledBounds.top;
                    float right = scaledBounds.right;
                    float bottom = scaledBounds.bottom;
                    float deltaY = bottom - top;
                    float deltaX = right - left;
                    float deltaXHalf = deltaX / 2.0f;
                    float deltaYHalf = deltaY / 2.0f;
                    PointF center = bitmap.getCenter();
                    path.addRect(left, top, right, bottom, Path.Direction.CCW);

                    // Each triangle starts at a corner or a side midpoint and grows clockwise
                    // along its half edge by the half width or half height times opacity. At 0.5
                    // each covers half of its half edge.
                    path.moveTo(center.x, center.y);
                    path.lineTo(center.x, top);
                    path.lineTo(center.x + deltaXHalf * opacity, top);
                    path.lineTo(center.x, center.y);
                    path.setFillType(Path.FillType.EVEN_ODD);

                    path.moveTo(center.x, center.y);
                    path.lineTo(right, top);
                    path.lineTo(right, top + deltaYHalf * opacity);
                    path.lineTo(center.x, center.y);
                    path.setFillType(Path.FillType.EVEN_ODD);

                    path.moveTo(center.x, center.y);
                    path.lineTo(right, top + deltaYHalf);
                    path.lineTo(right, top + deltaYHalf + deltaYHalf * opacity);
                    path.lineTo(center.x, center.y);
                    path.setFillType(Path.FillType.EVEN_ODD);

                    path.moveTo(center.x, center.y);
                    path.lineTo(right, bottom);
                    path.lineTo(right - deltaXHalf * opacity, bottom);
                    path.lineTo(center.x, center.y);
                    path.setFillType(Path.FillType.EVEN_ODD);

                    path.moveTo(center.x, center.y);
                    path.lineTo(center.x, bottom);
                    path.lineTo(center.x - deltaXHalf * opacity, bottom);
                    path.lineTo(center.x, center.y);
                    path.setFillType(Path.FillType.EVEN_ODD);

                    path.moveTo(center.x, center.y);
                    path.lineTo(left, bottom);
                    path.lineTo(left, bottom - deltaYHalf * opacity);
                    path.lineTo(center.x, center.y);
                    path.setFillType(Path.FillType.EVEN_ODD);

                    path.moveTo(center.x, center.y);
                    path.lineTo(left, center.y);
                    path.lineTo(left, center.y - deltaYHalf * opacity);
                    path.lineTo(center.x, center.y);
                    path.setFillType(Path.FillType.EVEN_ODD);

                    path.moveTo(center.x, center.y);
                    path.lineTo(left, top);
                    path.lineTo(left + deltaXHalf * opacity, top);
                    path.lineTo(center.x, center.y);
                    path.setFillType(Path.FillType.EVEN_ODD);

                    canvas.clipPath(path);
                }

                // Reached after wheel_8 has clipped the canvas.
                return null;
            // Filters without a case here leave both the canvas and the paint untouched.
            default:
                return null;
        }
    }

    /**
     * Clips with two arms that sweep clockwise from the top center and the bottom center, each
     * over half the perimeter in four steps of 0.25. The first arm runs along half the top edge,
     * down the upper and lower halves of the right side, then along half the bottom edge. The
     * second arm mirrors it on the left.
     */
    private void clipWheelQuarter(Canvas canvas, AnimationBitmap bitmap, float opacity) {

        RectF scaledBounds = bitmap.getScaledBounds();
        if (scaledBounds == null) return;

        Matrix matrix = bitmap.getTransformMatrix();
        if (matrix == null) return;

        path.reset();

        float left = scaledBounds.left;
        float top = scaledBounds.top;
        float right = scaledBounds.right;
        float bottom = scaledBounds.bottom;
        float deltaY = bottom - top;
        float deltaX = right - left;
        float deltaXHalf = deltaX / 2.0f;
        float deltaYHalf = deltaY / 2.0f;
        PointF center = bitmap.getCenter();
        path.addRect(left, top, right, bottom, Path.Direction.CCW);

        // At opacity 0.1 each arm's first triangle reaches 0.4 of the half width from the center
        // point of its edge.
        if (opacity < 0.25) {

            path.moveTo(center.x, center.y);
            path.lineTo(center.x, top);
            path.lineTo(center.x + ((opacity * 4.0f) * deltaXHalf), top);
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity > 0.25) {
            path.moveTo(center.x, center.y);
            path.lineTo(center.x, top);
            path.lineTo(right, top);
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        // At opacity 0.3 the first sector is full, and this one reaches (0.3 - 0.25)*4 = 0.2 of
        // the half height down the right side.
        if (opacity > 0.25 && opacity < 0.5) {
            path.moveTo(center.x, center.y);
            path.lineTo(right, top);
            path.lineTo(right, top + (((opacity - 0.25f) * 4.0f) * deltaYHalf));
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity > 0.5) {
            path.moveTo(center.x, center.y);
            path.lineTo(right, top);
            path.lineTo(right, top + deltaYHalf);
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity > 0.5 && opacity < 0.75) {
            path.moveTo(center.x, center.y);
            path.lineTo(right, top + deltaYHalf);
            path.lineTo(right, top + deltaYHalf + (((opacity - 0.5f) * 4.0f) * deltaYHalf));
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity > 0.75) {
            path.moveTo(center.x, center.y);
            path.lineTo(right, top + deltaYHalf);
            path.lineTo(right, top + deltaY);
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity > 0.75 && opacity < 1.0) {
            path.moveTo(center.x, center.y);
            path.lineTo(right, bottom);
            path.lineTo(right - (((opacity - 0.75f) * 4.0f) * deltaXHalf), bottom);
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity > 1.0) {
            path.moveTo(center.x, center.y);
            path.lineTo(right, bottom);
            path.lineTo(center.x, bottom);
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        // Second arm, the mirror of the first through the center, starting at the bottom center
        // and moving left.
        if (opacity < 0.25) {

            path.moveTo(center.x, center.y);
            path.lineTo(center.x, bottom);
            path.lineTo(center.x - ((opacity * 4.0f) * deltaXHalf), bottom);
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity > 0.25) {
            path.moveTo(center.x, center.y);
            path.lineTo(center.x, bottom);
            path.lineTo(left, bottom);
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity > 0.25 && opacity < 0.5) {
            path.moveTo(center.x, center.y);
            path.lineTo(left, bottom);
            path.lineTo(left, bottom - (((opacity - 0.25f) * 4.0f) * deltaYHalf));
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity > 0.5) {
            path.moveTo(center.x, center.y);
            path.lineTo(left, bottom);
            path.lineTo(left, bottom - deltaYHalf);
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity > 0.5 && opacity < 0.75) {
            path.moveTo(center.x, center.y);
            path.lineTo(left, center.y);
            path.lineTo(left, center.y - (((opacity - 0.5f) * 4.0f) * deltaYHalf));
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity > 0.75) {
            path.moveTo(center.x, center.y);
            path.lineTo(left, center.y);
            path.lineTo(left, top);
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity > 0.75 && opacity < 1.0) {
            path.moveTo(center.x, center.y);
            path.lineTo(left, top);
            path.lineTo(left + (((opacity - 0.75f) * 4.0f) * deltaXHalf), top);
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity > 1.0) {
            path.moveTo(center.x, center.y);
            path.lineTo(left, top);
            path.lineTo(center.x, top);
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        canvas.clipPath(path);
    }

    /**
     * Clips with four arms that start at the top center, the right midpoint, the bottom center and
     * the left midpoint. Each arm sweeps a quarter of the perimeter clockwise in two steps of 0.5,
     * so the four together clear the bounds as opacity approaches 1.
     */
    private void clipWheelHalf(Canvas canvas, AnimationBitmap bitmap, float opacity) {

        RectF scaledBounds = bitmap.getScaledBounds();
        if (scaledBounds == null) return;

        Matrix matrix = bitmap.getTransformMatrix();
        if (matrix == null) return;

        path.reset();

        float left = scaledBounds.left;
        float top = scaledBounds.top;
        float right = scaledBounds.right;
        float bottom = scaledBounds.bottom;
        float deltaY = bottom - top;
        float deltaX = right - left;
        float deltaXHalf = deltaX / 2.0f;
        float deltaYHalf = deltaY / 2.0f;
        PointF center = bitmap.getCenter();
        path.addRect(left, top, right, bottom, Path.Direction.CCW);

        // At opacity 0.25 each arm's first triangle covers (0.25*2) = half of its half edge.
        if (opacity < 0.5) {

            path.moveTo(center.x, center.y);
            path.lineTo(center.x, top);
            path.lineTo(center.x + ((opacity * 2.0f) * deltaXHalf), top);
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity > 0.5) {
            path.moveTo(center.x, center.y);
            path.lineTo(center.x, top);
            path.lineTo(right, top);
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity > 0.5 && opacity < 1.0) {
            path.moveTo(center.x, center.y);
            path.lineTo(right, top);
            path.lineTo(right, top + (((opacity - 0.5f) * 2.0f) * deltaYHalf));
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity > 1.0) {
            path.moveTo(center.x, center.y);
            path.lineTo(right, top);
            path.lineTo(right, top + deltaYHalf);
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        // Second arm, from the right side's midpoint down toward the bottom-right corner.
        if (opacity < 0.5) {
            path.moveTo(center.x, center.y);
            path.lineTo(right, top + deltaYHalf);
            path.lineTo(right, top + deltaYHalf + (((opacity * 2.0f) * deltaYHalf)));
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity > 0.5) {
            path.moveTo(center.x, center.y);
            path.lineTo(right, top + deltaYHalf);
            path.lineTo(right, top + deltaY);
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity > 0.5 && opacity < 1.0) {
            path.moveTo(center.x, center.y);
            path.lineTo(right, bottom);
            path.lineTo(right - (((opacity - 0.5f) * 2.0f) * deltaXHalf), bottom);
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity > 1.0) {
            path.moveTo(center.x, center.y);
            path.lineTo(right, bottom);
            path.lineTo(center.x, bottom);
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity < 0.5) {

            path.moveTo(center.x, center.y);
            path.lineTo(center.x, bottom);
            path.lineTo(center.x - ((opacity * 2.0f) * deltaXHalf), bottom);
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity > 0.5) {
            path.moveTo(center.x, center.y);
            path.lineTo(center.x, bottom);
            path.lineTo(left, bottom);
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity > 0.5 && opacity < 1.0) {
            path.moveTo(center.x, center.y);
            path.lineTo(left, bottom);
            path.lineTo(left, bottom - (((opacity - 0.5f) * 2.0f) * deltaYHalf));
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity > 1.0) {
            path.moveTo(center.x, center.y);
            path.lineTo(left, bottom);
            path.lineTo(left, bottom - deltaYHalf);
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity < 0.5) {
            path.moveTo(center.x, center.y);
            path.lineTo(left, center.y);
            path.lineTo(left, center.y - (((opacity * 2.0f) * deltaYHalf)));
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity > 0.5) {
            path.moveTo(center.x, center.y);
            path.lineTo(left, center.y);
            path.lineTo(left, top);
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity > 0.5 && opacity < 1.0) {
            path.moveTo(center.x, center.y);
            path.lineTo(left, top);
            path.lineTo(left + (((opacity - 0.5f) * 2.0f) * deltaXHalf), top);
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        if (opacity > 1.0) {
            path.moveTo(center.x, center.y);
            path.lineTo(left, top);
            path.lineTo(center.x, top);
            path.lineTo(center.x, center.y);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        canvas.clipPath(path);
    }

    /**
     * Dissolve: removes random 16-pixel cells from the bounds, building on the holes left by
     * earlier frames. Works on the bitmap's own path rather than the shared field, so it can be
     * static.
     */
    private static void clipDissolve(Canvas canvas, AnimationBitmap bitmap, float opacity) {

        final int PARTICLE_SIZE = 16;
        final int MAX_PARTICLES = 100;

        RectF scaledBounds = bitmap.getScaledBounds();
        if (scaledBounds == null) return;

        Matrix matrix = bitmap.getTransformMatrix();
        if (matrix == null) return;

        float left = scaledBounds.left;
        float top = scaledBounds.top;
        float right = scaledBounds.right;
        float bottom = scaledBounds.bottom;
        // Integer grid of 16-pixel cells. For example, 320x160 bounds give a 20x10 grid. If either
        // side is under 16 pixels, the grid is empty and the canvas is left
        // unclipped.
        int width = (int) (right - left) / PARTICLE_SIZE;
        int height = (int) (bottom - top) / PARTICLE_SIZE;
        if (width <= 0 || height <= 0) return;

        // The path is stored on the bitmap, so holes added on earlier frames remain. The first
        // call seeds it with the full bounds, and clearShown is called only when a new path is
        // created.
        Path path = bitmap.path;
        if (path == null) {
            path = new Path();
            path.addRect(left, top, right, bottom, Path.Direction.CCW);
            bitmap.path = path;

            bitmap.clearShown();
        }

        // A new unseeded Random on each call, so the cells chosen differ from run to run.
        Random rand = new Random();
        // The number of draws per call follows progress: at opacity 0.25, i runs while below 100 *
        // 0.25, giving 25 draws.
        for (int i = 0; i < MAX_PARTICLES * opacity; ++i) {

            // Draws a cell number from 1 to width*height.
            int m = rand.nextInt(width * height) + 1;
            // A cell for which markShown returns true is skipped. Under EVEN_ODD a second copy of
            // the same square would cancel its hole.
            if (bitmap.markShown(m)) continue;

            // Turns the cell number into a grid position. With a 20-wide grid, m = 45 gives row 2
            // and column 5, so the square starts at left + 80, top + 32.
            int row = m / width;
            int column = m - (row * width);

            float sx = left + column * PARTICLE_SIZE;
            float sy = top + row * PARTICLE_SIZE;
            float ex = sx + PARTICLE_SIZE;
            float ey = sy + PARTICLE_SIZE;

            path.addRect(sx, sy, ex, ey, Path.Direction.CCW);
            path.setFillType(Path.FillType.EVEN_ODD);

        }

        // The whole path built so far is applied, so the visible area keeps shrinking as cells
        // build up over frames.
        canvas.clipPath(path);
    }

    /**
     * Random bars: removes one-pixel lines at random offsets, vertical or horizontal, building on
     * a path stored on the bitmap across frames.
     */
    private static void clipRandomBars(Canvas canvas, AnimationBitmap bitmap, AnimFilter filter, float opacity) {
        final int MAX_BARS = 100;

        RectF scaledBounds = bitmap.getScaledBounds();
        if (scaledBounds == null) return;

        Matrix matrix = bitmap.getTransformMatrix();
        if (matrix == null) return;

        float left = scaledBounds.left;
        float top = scaledBounds.top;
        float right = scaledBounds.right;
        float bottom = scaledBounds.bottom;

        // Seeded with the full bounds on first use. The bars added later are cut out of that
        // rectangle under EVEN_ODD.
        Path path = bitmap.path;
        if (path == null) {
            path = new Path();
            path.addRect(left, top, right, bottom, Path.Direction.CCW);
            bitmap.path = path;

            bitmap.clearShown();
        }

        float width = right - left;
        float height = bottom - top;

        Random random = new Random();

        if (filter == AnimFilter.randombar_vertical) {
            // The count is truncated: opacity 0.25 gives 25 draws, and opacity below 0.01 gives
            // none.
            int count = (int) (opacity * MAX_BARS);
            for (int i = 0; i < count; ++i) {

                // x runs from 1 to the truncated width. Random.nextInt needs a bound of at least
                // 1, so bounds narrower than one pixel make it throw IllegalArgumentException.
                int x = random.nextInt((int) width) + 1;
                // An offset for which markShown returns true is skipped, so the same bar is not
                // added twice and filled back in.
                if (bitmap.markShown(x)) continue;

                // A closed one-pixel-wide rectangle spanning the full height; against the base
                // rectangle it becomes a hole.
                path.moveTo(x + left, top);
                path.lineTo(x + left + 1.0f, top);
                path.lineTo(x + left + 1.0f, bottom);
                path.lineTo(x + left, bottom);
                path.lineTo(x + left, top);
                path.setFillType(Path.FillType.EVEN_ODD);
            }
        } else if (filter == AnimFilter.randombar_horizontal) {
            int count = (int) (opacity * MAX_BARS);
            for (int i = 0; i < count; ++i) {

                // Same scheme with rows: y runs from 1 to the truncated height, and each bar spans
                // the full width and is one pixel tall.
                int y = random.nextInt((int) height) + 1;
                if (bitmap.markShown(y)) continue;

                path.moveTo(left, y + top);
                path.lineTo(right, y + top);
                path.lineTo(right, y + top + 1.0f);
                path.lineTo(left, y + top + 1.0f);
                path.lineTo(left, y + top);
                path.setFillType(Path.FillType.EVEN_ODD);
            }
        }

        canvas.clipPath(path);
    }

    /**
     * Cuts twelve horizontal strips as holes whose length grows with progress. The strips are
     * staggered so that some lead the others, and the filter picks both the starting edge and
     * which end leads.
     */
    private void clipStrips(Canvas canvas, AnimationBitmap bitmap, AnimFilter filter, float opacity) {

        RectF scaledBounds = bitmap.getScaledBounds();
        if (scaledBounds == null) return;

        Matrix matrix = bitmap.getTransformMatrix();
        if (matrix == null) return;

        path.reset();

        final int NUM_STRIPS = 12;
        float left = scaledBounds.left;
        float top = scaledBounds.top;
        float right = scaledBounds.right;
        float bottom = scaledBounds.bottom;
        float width = right - left;
        float height = bottom - top;

        // deltaX sets each strip's lead. Strip lengths are width plus a multiple of deltaX, all
        // scaled by opacity.
        float deltaX = width / (float) NUM_STRIPS;
        float deltaY = height / (float) NUM_STRIPS;

        // Base rectangle, so each strip added below becomes a hole under EVEN_ODD.
        path.addRect(left, top, right, bottom, Path.Direction.CCW);

        if (filter == AnimFilter.strips_downLeft) {
            for (int i = 0; i < NUM_STRIPS; ++i) {

                float sx = left;
                float sy = top + i * deltaY;

                // Strip i reaches (i*deltaX + width)*opacity from the left. For width 1200 and
                // opacity 0.5, strip 0 reaches left + 600 and strip 11 reaches left + 1150, so the
                // lower strips run ahead.
                float ex = sx + ((i * deltaX) + width) * opacity;
                float ey = sy + deltaY;
                path.addRect(sx, sy, ex, ey, Path.Direction.CCW);
                path.setFillType(Path.FillType.EVEN_ODD);
            }
        } else if (filter == AnimFilter.strips_upLeft) {
            // l counts down from 12 to 1 while i counts up, so the top strip gets the largest lead
            // and the stagger runs the other way.
            int l = NUM_STRIPS;
            for (int i = 0; i < NUM_STRIPS; i++, l--) {

                float sx = left;
                float sy = top + i * deltaY;

                float ex = sx + ((l * deltaX) + width) * opacity;
                float ey = sy + deltaY;
                path.addRect(sx, sy, ex, ey, Path.Direction.CCW);
                path.setFillType(Path.FillType.EVEN_ODD);
            }
        } else if (filter == AnimFilter.strips_downRight) {
            for (int i = 0; i < NUM_STRIPS; ++i) {

                // Mirrors strips_downLeft: holes grow leftward from the right edge, with the lower
                // strips leading.
                float sx = right - ((i * deltaX) + width) * opacity;
                float sy = top + i * deltaY;

                float ey = sy + deltaY;

                path.addRect(sx, sy, right, ey, Path.Direction.CCW);
                path.setFillType(Path.FillType.EVEN_ODD);
            }
        } else if (filter == AnimFilter.strips_upRight) {
            int l = NUM_STRIPS;
            for (int i = 0; i < NUM_STRIPS; i++, l--) {

                // Uses the decreasing l from the right edge, so the top strip leads while the
                // holes grow leftward.
                float sx = right - ((l * deltaX) + width) * opacity;
                float sy = top + i * deltaY;

                float ey = sy + deltaY;

                path.addRect(sx, sy, right, ey, Path.Direction.CCW);
                path.setFillType(Path.FillType.EVEN_ODD);
            }
        }

        // The path is the shared field, so it is rebuilt from scratch on every call rather than
        // built up like dissolve.
        canvas.clipPath(path);
    }

}
