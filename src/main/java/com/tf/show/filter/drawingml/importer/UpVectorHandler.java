/*
 * Declares no element callbacks, so the element receives only the base class's default handling
 * and nothing is stored for it.
 */
package com.tf.show.filter.drawingml.importer;

/**
 * a:up of a scene3d backdrop: the backdrop's up vector (dx, dy, dz). Registered so that the element is taken as known; the
 * backdrop plane is not kept, since Scene3DFormat has no slot for it and no renderer draws one.
 */
final class UpVectorHandler extends BaseDrawingHandler {
    public UpVectorHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }
}
