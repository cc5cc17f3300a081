/*
 * Strokes shape outlines and lines, optionally with arrowheads at either end and with the stroke
 * split into parallel bands by a compound line type. drawLine reads arrow type, width and length
 * from the LineFormat, scales them by the stroke width and trims the path with PathMeasure so the
 * line stops where each arrowhead begins. It strokes the trimmed middle through drawPathOutline
 * and places each arrowhead with a matrix from getArrowMatrix. drawPathOutline draws compound
 * types 1 to 4 into an offscreen bitmap and erases bands with XOR before copying it back. The
 * paint's transfer mode is restored on return, but its stroke width is left as last set.
 */
package com.tf.thinkdroid.drawing.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;

import com.tf.drawing.LineFormat;

/**
 * LineFormat의 compound line, arrow 옵션에 따른 drawing을 수행한다.
 */
final class LineStyleRenderer {


    /**
     * Path를 그린다.
     * @param canvas
     * @param paint
     * @param compoundLineType
     * @param path
     */
    static void drawPathOutline(Canvas canvas, Paint paint, int compoundLineType, Path path, float width) {
        
        // Saved so that the XOR mode set below does not stay on the caller's paint.
        final Xfermode restoreMode = paint.getXfermode();
        final Bitmap bitmap;
        Canvas bitmapCanvas;
        final RectF bounds;
        // Types 1, 2 and 3 share the same two-band rendering.
        switch (compoundLineType) {
            case 1:
            case 2:
            case 3:
                bounds = new RectF();
                path.computeBounds(bounds, true);
                 // create a bitmap
                bitmap = Bitmap.createBitmap((int)(bounds.width() + width), (int)(bounds.height() + width), Bitmap.Config.ARGB_8888);
                bitmapCanvas = new Canvas(bitmap);
                bitmapCanvas.translate(width / 2 - bounds.left, width / 2 - bounds.top);
                // 1. 전체 두께로 path를 그린다.
                paint.setStrokeWidth(width);
                bitmapCanvas.drawPath(path, paint);

                // 2. XOR 모드로 가운데 1/3 두께를 지워 두 줄로 만든다.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                paint.setStrokeWidth(width / 3);
                bitmapCanvas.drawPath(path, paint);
                
                // 3. 비트맵을 path의 위치에 맞추어 그린다.
                canvas.drawBitmap(bitmap, bounds.left - (width/2), bounds.top - (width/2), null);
                break;
                
            case 4:
                bounds = new RectF();
                path.computeBounds(bounds, true);
                 // create a bitmap
                bitmap = Bitmap.createBitmap((int)(bounds.width() + width), (int)(bounds.height() + width), Bitmap.Config.ARGB_8888);
                bitmapCanvas = new Canvas(bitmap);
                bitmapCanvas.translate(width / 2 - bounds.left, width / 2 - bounds.top);
                // 1. 전체 두께로 path를 그린다.
                paint.setStrokeWidth(width);
                bitmapCanvas.drawPath(path, paint);

                // 2. XOR 모드로 2/3, 1/3 두께를 차례로 그려 세 줄로 만든다.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                // The 2/3 stroke clears the middle, and the 1/3 XOR stroke then repaints the
                // cleared centre. This leaves bands of width/6, width/3 and width/6 with width/6
                // gaps.
                paint.setStrokeWidth(width * 2 / 3);
                bitmapCanvas.drawPath(path, paint);
                
                paint.setStrokeWidth(width / 3);
                bitmapCanvas.drawPath(path, paint);         
                
                // 3. 비트맵을 path의 위치에 맞추어 그린다.
                canvas.drawBitmap(bitmap, bounds.left - (width/2), bounds.top - (width/2), null);
                break;
                
            default:
                // All other types stroke directly, using whatever width the paint already has.
                canvas.drawPath(path, paint);
                 break;
        }
        paint.setXfermode(restoreMode);
    }
    
    
    /**
     * Line을 그린다.
     * arrow 및 compound line type에 따라서 그린다.
     * @param canvas
     * @param format
     * @param path
     * @param paint
     * @param renderShapeBorderEndArrows
     */
    static void drawLine(Canvas canvas, LineFormat format, Path path, Paint paint, boolean renderShapeBorderEndArrows) {

        // Without arrows, the path is drawn plainly and the compound type is not applied.
        if (!renderShapeBorderEndArrows) {
            canvas.drawPath(path, paint);
        } else {
            final int startArrowType = format.getIntProperty(LineFormat.startArrowType);
            final int startArrowWidth = format.getIntProperty(LineFormat.startArrowWidth);
            final int startArrowLength = format.getIntProperty(LineFormat.startArrowLength);
            
            final int endArrowType = format.getIntProperty(LineFormat.endArrowType);
            
            final int endArrowWidth = format.getIntProperty(LineFormat.endArrowWidth);
            final int endArrowLength = format.getIntProperty(LineFormat.endArrowLength);
            
            float endWidthScale;
            float endLengthScale;
            float startWidthScale;
            float startLengthScale;
            
            // Width and length types 0, 1 and 2 map to 2, 3 and 5; any other value maps to 3.
            startWidthScale = getLineEndWidthScale(startArrowWidth);
            startLengthScale = getLineEndLengthScale(startArrowLength);
            endWidthScale = getLineEndWidthScale(endArrowWidth);
            endLengthScale = getLineEndLengthScale(endArrowLength);
            
            final float lineWidth = paint.getStrokeWidth();
            // For a stroke width of 1 the factor is sqrt(4/1) = 2, and for width 2 it is about
            // 1.41; widths of 4 or more, and widths of 0 or less, are unchanged.
            if (lineWidth > 0 && lineWidth < 4) {
                // line width가 작을 경우 arrow가 너무 작아지지 않도록 크기를 키운다.
                final float areaScale = (float)Math.sqrt(4.0
                / lineWidth);
                startWidthScale *= areaScale;
                startLengthScale *= areaScale;
                endWidthScale *= areaScale;
                endLengthScale *= areaScale;
            }
            
            int compoundLineType = format.getIntProperty(LineFormat.compoundType);
            
            // Returns before any drawing or layer save when an argument is missing or the path is
            // empty.
            if (canvas == null || path == null || path.isEmpty() || paint == null) {
                return;
            }
            final RectF clipRect = new RectF(canvas.getClipBounds());
            final int saveLayer;
            final int fillAlpha = paint.getAlpha();
            // A translucent paint is applied once through a layer while the line and arrowheads
            // are drawn opaque inside it, so their overlaps do not darken.
            if (fillAlpha != 255) {
                saveLayer = canvas.saveLayerAlpha(clipRect, fillAlpha, Canvas.ALL_SAVE_FLAG);
            } else {
                saveLayer = -1;
            }
            final Paint arrowPaint = new Paint(paint);
            arrowPaint.setAlpha(255);
            final LineEndStyle startEndStyle = LineEndStyle.forType(startArrowType);
            final LineEndStyle endEndStyle = LineEndStyle.forType(endArrowType);
            final float strokeWidth = arrowPaint.getStrokeWidth();
            // With no arrowhead at either end, the whole path is outlined.
            if (LineEndStyle.NONE.equals(startEndStyle) && LineEndStyle.NONE.equals(endEndStyle)) {
                drawPathOutline(canvas, arrowPaint, compoundLineType, path, strokeWidth);
            } else {
                final PathMeasure measure = new PathMeasure(path, false);
                final float shapeLength = measure.getLength();
                final float startScaledWidth = startWidthScale * strokeWidth;
                // The trim at the start is the style's cp times the scaled width, and the
                // arrowhead placement distance is its tp times the scaled width. Example: stroke 2
                // with width type 1 gives 3 × 1.41 × 2 ≈ 8.49.
                final float startStrokeLength = startEndStyle.cp * startScaledWidth;
                final float startArrowLineLength = startEndStyle.tp * startScaledWidth;
                final float endScaledWidth = endWidthScale * strokeWidth;
                final float endStrokeLength = endEndStyle.cp * endScaledWidth;
                final float endArrowLineLength = endEndStyle.tp * endScaledWidth;
                final Path line = new Path();
                // getSegment yields nothing when the trims leave no length, as on a path shorter
                // than both trims; only the arrowheads are drawn then.
                if (measure.getSegment(startStrokeLength , shapeLength - endStrokeLength, line, true)) {
                    drawPathOutline(canvas, arrowPaint, compoundLineType, line, strokeWidth);
                    // Restores the width that drawPathOutline changed, since the arrowheads reuse
                    // arrowPaint.
                    arrowPaint.setStrokeWidth(strokeWidth);
                }
                
                if (!LineEndStyle.NONE.equals(startEndStyle)) {
                    // Anchored at the path start and aimed from the point startArrowLineLength
                    // along the path.
                    final Matrix startArrowMatrix = getArrowMatrix(measure, startArrowLineLength, true);
                    final Matrix startMatrix = new Matrix();
                    // Scales the style's unit path by the scaled width along x and by the length
                    // scale times the stroke width along y.
                    startMatrix.setScale(startScaledWidth, startLengthScale * strokeWidth);
                    final Path arrowPath = new Path();
                    startEndStyle.path.transform(startMatrix, arrowPath);
                    final Paint p0 = startEndStyle.stylePaint(arrowPaint);
                    final int stackA = canvas.save();
                    canvas.concat(startArrowMatrix);
                    canvas.drawPath(arrowPath, p0);
                    canvas.restoreToCount(stackA);
                }
                if (!LineEndStyle.NONE.equals(endEndStyle)) {
                    // Anchored at the path end and aimed from the point endArrowLineLength before
                    // the end.
                    final Matrix endArrowMatrix = getArrowMatrix(measure, shapeLength - endArrowLineLength, false);
                    final Matrix endMatrix = new Matrix();
                    endMatrix.setScale(endScaledWidth, strokeWidth * endLengthScale);
                    final Path arrowPath1 = new Path();
                    endEndStyle.path.transform(endMatrix, arrowPath1);
                    final Paint p1 = endEndStyle.stylePaint(arrowPaint);
                    final int stackB = canvas.save();
                    canvas.concat(endArrowMatrix);
                    canvas.drawPath(arrowPath1, p1);
                    canvas.restoreToCount(stackB);
                }
            }
            // Composites the layer at the paint's alpha; saveLayer is valid only when this branch
            // ran.
            if (fillAlpha != 255) {
                canvas.restoreToCount(saveLayer);
            }
        }
    }


    /**
     * Start 혹은 end point의 Arrow가 위치할 Matrix를 리턴한다.
     *
     * <p> PathMeasure를 이용하여 위치를 구하고, 
     * 주어진 길이의 위치를 구할 수 없으면 반대쪽 끝점을 이용한다. </p>
     *
     * @param measure PathMeasure
     * @param adjust the adjust length 
     * @param reverse reverse line style 
     * @return the Matrix
     */
    private static Matrix getArrowMatrix(PathMeasure measure, float adjust, boolean reverse) {
        // The anchor is the start or end point, and the aim point is the position at distance
        // adjust. If no position exists at that distance, the opposite end is used; if that also
        // fails, the anchor itself is used, which makes the angle atan2(0,0) = 0. The identity is
        // returned when the anchor cannot be found.
        final float[] position = new float[2];
        final float[] tangent = new float[2];
        final Matrix matrix = new Matrix();
        if (reverse ? PathMeasureHelper.getStartPoint(measure, position) : PathMeasureHelper.getEndPoint(measure, position)) {
            final float x = position[0];
            final float y = position[1];
            
            if (PathMeasureHelper.getPosition(measure, adjust, tangent)) {
                position[0] = tangent[0];
                position[1] = tangent[1];
            } else {
                if (reverse ? PathMeasureHelper.getEndPoint(measure, position) : PathMeasureHelper.getStartPoint(measure, position)) {
                    // pass over position
                } else {
                    position[0] = x;
                    position[1] = y;
                }
            }
            // The angle of the vector from the aim point to the anchor, so the arrow path's +x
            // axis points outward past the line's end.
            final double radian = Math.atan2(y - position[1], x - position[0]);
            final float degree = (float) Math.toDegrees(radian);
            matrix.postRotate(degree);
            matrix.postTranslate(x, y);
        }
        return matrix;
    }

    /**
     * Calculates line end width(line arrow width)
     * @param widthType the width type
     * @return the line end width
     */
    private static float getLineEndWidthScale(int widthType) {
        // An unknown width type falls back to the same value as type 1.
        switch (widthType) {
            case 0:
                return 2;
            case 1:
                return 3;
            case 2:
                return 5;
            default:
                return 3;
        }
    }
    
    /**
     * Calculates line end length(line arrow length)
     * @param lengthType the length type
     * @return  the line end length
     */
    private static float getLineEndLengthScale(int lengthType) {
        // The same mapping as the width scale: 2, 3 or 5, and 3 for any unknown type.
        switch (lengthType) {
            case 0:
                return 2;
            
            case 1:
                return 3;
                
            case 2:
                return 5;
                
            default:
                return 3;
        }
    }
    
}
