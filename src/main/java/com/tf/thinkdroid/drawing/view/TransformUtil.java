/*
 * Builds android.graphics.Matrix transforms for shapes: flip and rotation about the shape centre,
 * text rotation, and outer-shadow placement with offsets converted from EMU to pixels. Group
 * rendering concatenates the flip/rotation matrix onto the canvas. A shape with neither flip nor
 * rotation gets the shared IDENTITY instance, so a caller must not modify a returned matrix.
 */
package com.tf.thinkdroid.drawing.view;

import android.graphics.Matrix;

import com.tf.drawing.IShape;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.TextFormat;
import com.tf.thinkdroid.common.app.DisplayConfig;

/**
 * Shape에 적용될 TransFormation을 만든다.
 *
 */
public final class TransformUtil {
    /**
     * Shared and mutable; changing it would change every later identity result.
     */
    public static final Matrix IDENTITY = new Matrix();

    /**
     * Shape의 flip, rotation에 맞게 Transformation Matrix를 만든다.
     * @param shape
     * @param width
     * @param height
     * @return the Matrix
     */
    public static Matrix getShapeMatrix(final IShape shape, final float width, final float height) {
        // Uses the normal rotation direction, with selfOnly set to false.
        return getFlippedShapeMatrix(shape, width, height, false);
    }

    /**
     *  renderer에 영향을 주는 Flip에 적용되는 Transformation Matrix
     */
    public static Matrix getFlippedShapeMatrix(final IShape shape, final float width, final float height, boolean selfOnly) {
        final boolean isFlipH = shape.isFlipH();
        final boolean isFlipV = shape.isFlipV();
        final double angle = shape.getRotation();
        // 성능을 위해 optimization.
        if (!isFlipH && !isFlipV && angle == 0) {
            return IDENTITY;
        }
        
        // Moves the centre to the origin, mirrors, rotates, then moves back. Example: 100x50 with
        // flipH and angle 30 mirrors about x=50 and rotates by -30 about (50,25).
        final float xcenter = width * .5f;
        final float ycenter = height * .5f;
        final float scaleX = isFlipH ? -1.0f : 1.0f;
        final float scaleY = isFlipV ? -1.0f : 1.0f;
        
        float rotation = (float)angle;
        // When exactly one axis is mirrored, the rotation runs the other way, so the angle is
        // negated; flipping both axes keeps the sign.
        if (isFlipH ^ isFlipV) {
            rotation = -rotation;
        }
        // selfOnly negates the angle once more.
        if (selfOnly) {
            rotation = -rotation;
        }
        final Matrix matrix = new Matrix();
        matrix.setTranslate(-xcenter, -ycenter);
        matrix.postScale(scaleX, scaleY);
        matrix.postRotate(rotation);
        matrix.postTranslate(xcenter, ycenter);
        return matrix;
    }

    /**
     *  Text에 적용될 rotation
     */
    static Matrix getTextMatrix(final IShape shape, final TextFormat textFormat, final float width, final float height) {
        final Matrix matrix = new Matrix();
        final float shapeAngle = (float) shape.getRotation();
        final boolean isFlipV = shape.isFlipV();
        // The shape angle (negated when exactly one axis is flipped) plus the text rotation
        // property times 90. Example: angle 30 with flipV alone and text rotation 1 gives -30 + 90
        // + 180 = 240.
        float angle = (float) ((shapeAngle != 0 && shape.isFlipH() ^ isFlipV ? - shapeAngle : shapeAngle)
                + textFormat.getDoubleProperty(TextFormat.rotation) * 90);
        
        if (isFlipV) {
            angle += 180;
        }
        matrix.postRotate(angle, width * 0.5f, height * 0.5f);
        return matrix;
    }
    
    /**
     * Shadow.
     * @param format the shadow format
     * @param x shape의 x
     * @param y shape의 y
     * @param width shape의 width
     * @param height shape의 height
     * @param scale offset에 적용할 scale
     * @param isPreview shadow type에 따른 offset 보정 여부
     * @return the Matrix
     */
    public static Matrix getShadowMatrix( OuterShadowFormat format,  float x, float y, float width, float height, float scale, boolean isPreview) {
        final Matrix matrix = new Matrix();
        // The centre is x + width × (0.5 + ORIGIN_X); the same rule applies for y.
        float xCenter = (float)(x + width * 0.5f + format.getDoubleProperty(OuterShadowFormat.ORIGIN_X) * width);
        float yCenter = (float)(y + height * 0.5f + format.getDoubleProperty(OuterShadowFormat.ORIGIN_Y) * height);
        final float m11 = (float)format.getDoubleProperty(OuterShadowFormat.SCALE_X);
        final float m12 = (float)format.getDoubleProperty(OuterShadowFormat.SKEW_X);
        final float m21 = (float)format.getDoubleProperty(OuterShadowFormat.SKEW_Y);
        final float m22 = (float)format.getDoubleProperty(OuterShadowFormat.SCALE_Y);
        final float m31 = (float)format.getDoubleProperty(OuterShadowFormat.PERSPECTIVE_X);
        float m32 = (float)format.getDoubleProperty(OuterShadowFormat.PERSPECTIVE_Y);
        // Negative perspective-Y values are snapped to one of two fixed values; zero and positive
        // values are kept.
        if (m32 < -0.0002f) {
            m32 = -0.0045f;
        } else if (m32 < 0) {
            m32 = -0.002f;
        }
        // Offsets are scaled and then truncated to int.
        int offsetX = (int) (scale * format.getIntProperty(OuterShadowFormat.OFFSET_X));
        int offsetY = (int) (scale * format.getIntProperty(OuterShadowFormat.OFFSET_Y));
        // Only previews adjust offsets: type 5 negates them, and type 1 replaces them with the
        // unscaled alternate offsets.
        if (isPreview) {
	        final int shadowType = format.getIntProperty(OuterShadowFormat.SHADOW_TYPE);
	        switch (shadowType) {
	            case 5:
	                offsetX = offsetX * -1;
	                offsetY = offsetY * -1;
	                break;
	                
	            case 1:
	                offsetX = format.getIntProperty(OuterShadowFormat.ALT_OFFSET_X);
	                offsetY = format.getIntProperty(OuterShadowFormat.ALT_OFFSET_Y);
	                break;
	                
	            default:
	                break;
	        }
        }
        final float dpi = DisplayConfig.dpi;
        
        // offset은 EMU 단위이므로 pixel로 변환한다. (914400 EMU = 1 inch)
        final float m00 = m11;
        final float m01 = m12;
        // EMU to pixels: 914400 EMU at 160 dpi gives 160 pixels.
        final float m03 = offsetX * dpi / 914400.0f;
        final float m10 = m21;
        final float m11_ = m22;
        final float m13 = offsetY * dpi / 914400.0f;
        
        final float m30 = m31;
        final float m31_ = m32;
        final float m33 = 1;
        
        // Row-major 3x3: scale and skew at top left, translations in the last column, perspective
        // in the bottom row.
        matrix.setValues(new float[]{m00, m01 , m03 , m10, m11_, m13, m30 , m31_ , m33});
        xCenter = -xCenter;
        yCenter = -yCenter;
        // The pre- and post-translations by the centre make the scale, skew and perspective act
        // about that centre instead of the origin.
        matrix.preTranslate(xCenter, yCenter);
        matrix.postTranslate(-xCenter, -yCenter);
        return matrix;
    }
}
