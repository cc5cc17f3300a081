/*
 * Defines no element callbacks, so a:anchor gets only BaseDrawingHandler's default handling and
 * its x, y and z values are never read.
 */
package com.tf.show.filter.drawingml.importer;

/**
 * a:anchor of a scene3d backdrop: the backdrop's anchor point (x, y, z). Registered so that the element is taken as known; the
 * backdrop plane is not kept, since Scene3DFormat has no slot for it and no renderer draws one.
 */
final class AnchorHandler extends BaseDrawingHandler {
    public AnchorHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }
}
