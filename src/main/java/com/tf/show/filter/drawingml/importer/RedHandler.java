/*
 * Turns the element's val, through the inherited percent conversion, into a set-red operation.
 * Overriding createOperation is all this subclass does.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:red colour transform: sets the red component. */
final class RedHandler extends ColorOperationHandler {
    public RedHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        return ColorOperationFactory.setRed(percent(val));
    }
}
