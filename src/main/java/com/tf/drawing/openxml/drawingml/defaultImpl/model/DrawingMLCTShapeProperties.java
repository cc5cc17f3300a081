/*
 * Shape properties holding a nullable 2D transform and a protected AutoShape reference.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.AutoShape;

public class DrawingMLCTShapeProperties extends DrawingMLObject {
    public DrawingMLCTTransform2D xfrm = null;
    protected AutoShape shape = null;

    /**
     * When shape is null it returns a new AutoShape without storing it, so edits to that object
     * are not kept.
     */
    public final AutoShape getAutoShape() {
        if (this.shape == null) return new AutoShape();
        return this.shape;
    }
}
