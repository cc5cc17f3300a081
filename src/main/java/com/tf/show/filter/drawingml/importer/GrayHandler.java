/*
 * Hands ColorOperationHandler the grey-scale operation through createOperation. It takes no
 * parameter, so the val passed in is never read.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:gray colour transform: the grey of the colour. */
final class GrayHandler extends ColorOperationHandler {
    public GrayHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        return ColorOperationFactory.grayScale();
    }
}
