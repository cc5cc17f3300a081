/*
 * Hands ColorOperationHandler the gamma operation through createOperation. The operation has no
 * parameter, so the val passed in is never read.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:gamma colour transform: the gamma-shifted colour. */
final class GammaHandler extends ColorOperationHandler {
    public GammaHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        return ColorOperationFactory.gamma();
    }
}
