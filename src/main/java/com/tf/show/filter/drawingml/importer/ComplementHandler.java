/*
 * Hands ColorOperationHandler the complement operation through createOperation. The complement
 * takes no parameter, so the val passed in is never read.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:comp colour transform: the complement colour. */
final class ComplementHandler extends ColorOperationHandler {
    public ComplementHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        return ColorOperationFactory.complement();
    }
}
