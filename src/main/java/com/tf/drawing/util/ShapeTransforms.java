package com.tf.drawing.util;

import com.tf.common.util.GeometryUtils;
import com.tf.drawing.IShape;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.AffineTransform;
import com.tf.awt.geom.Rectangle2D;
import com.tf.awt.geom.Point2D;

/**
 * Utility for dealing with IShape transforms
 */
public final class ShapeTransforms {

    public static final AffineTransform IDENTITY = new AffineTransform();

    /**
     * @param shape
     * @return true if the shape has rotation or is flipped in either axis
     */
    public static final boolean hasTransform(IShape shape) {
        
        // A rotation of 0 with neither flip set means the shape can be drawn with the identity
        // transform.
        return shape.getRotation() != 0 || shape.isFlipH() || shape.isFlipV();
    }

    /**
     * Combines the shape's flip and its rotation about the given center.
     */
    public static final AffineTransform buildTransform(IShape shape, double centerX, double centerY) {
        
        final Point2D point = new Point2D.Double(centerX, centerY);
        AffineTransform offsetTransform = new AffineTransform();
        
        // flip transform 
        if(shape.isFlipH() || shape.isFlipV()) {
        	// The flip is concatenated first, so it is applied before the rotation.
        	offsetTransform.concatenate(buildFlipTransform(shape, point));
        }        
        
        // rotation transform 
        if(shape.getRotation() != 0) {
        	// The ternary's zero branch is never taken, because the enclosing check already
        	// excludes a rotation of 0.
        	offsetTransform.concatenate(shape.getRotation() == 0 ? new AffineTransform()
                    : AffineTransform.getRotateInstance(Math.toRadians(shape.getRotation()), point.getX(), point.getY()));
        }
        return offsetTransform;
    }

    /**
     * Build the flip transform for the given shape, centered on the given
     * point.
     */
    public static final AffineTransform buildCenteredTransform(IShape shape, double centerX,
                                                               double centerY) {
        
        return buildFlipTransform(shape, new Point2D.Double(centerX, centerY));
    }

    /**
     * Build the flip transform for the given shape around the given point.
     */
    private static AffineTransform buildFlipTransform(IShape shape, Point2D point) {
    	
        boolean isFlip = shape.isFlipV() || shape.isFlipH();
        
        // no flip: identity transform
        if(!isFlip) {
        	return new AffineTransform();
        }
        
        // A flip is a scale of -1 on its axis, and an axis that is not flipped keeps a scale of 1.
        int flipH = shape.isFlipH() ? -1 : 1;
        int flipV = shape.isFlipV() ? -1 : 1;
        
        // shift to the point, scale, shift back
        final AffineTransform flip = AffineTransform.getTranslateInstance(point.getX(), point.getY());
        // Translating to the point, scaling and translating back mirrors the shape about the point
        // rather than the origin. For example, a horizontal flip about x=50 maps x=40 to x=60.
        flip.scale(flipH, flipV); // scale
        flip.translate(-point.getX(), -point.getY()); // translate 
        return flip;
    }

    /**
     * Rotate the given rectangle 90 degrees about its center, in-place.
     */
    public static final void rotateRectangle90(Rectangle rect) {
        
    	// The transform rotates about the rectangle's center, so the center stays fixed while
    	// width and height swap.
    	AffineTransform transform = AffineTransform.getRotateInstance(Math.PI * 0.5d, rect.getCenterX(), rect.getCenterY());
        com.tf.awt.geom.GeneralPath path = GeometryUtils.toPath(rect);
        path.transform(transform);
        rect.setBounds(path.getBounds());
        GeometryUtils.releasePath(path);
    }

    /**
     * Rotate the given rectangle 90 degrees about (cx, cy), in-place.
     */
    public static final void rotateRectangle2D(Rectangle2D rect, double cx, double cy, double radians) {                                
        // The radians argument is ignored, so the rotation is always 90 degrees about (cx, cy).
        AffineTransform transform = 		AffineTransform.getRotateInstance(Math.toRadians( 90), cx, cy);
        com.tf.awt.geom.GeneralPath path = GeometryUtils.toPath(rect);
        path.transform(transform);
        rect.setFrame(path.getBounds2D());
        GeometryUtils.releasePath(path);
    }

    /**
     * @param angle angle in degrees
     * @return true if the angle, normalized to 0..360, lies in [45, 135) or [225, 315).
     */
    public static final boolean isDiagonalAngle(double angle) {

        // Normalizing keeps the angle in 0..360. An input of -90 becomes 270, which is diagonal.
        while (angle < 0) {
            angle += 360;
        }
        while (angle > 360) {
            angle -= 360;
        }
                
        // An angle of exactly 360 stays 360 and is not diagonal, the same as 0.
        return angle >= 45 && angle < 135 || angle >= 225 && angle < 315;
    }
}
