/*
 * Hands ColorOperationHandler a set-green operation. The inherited percent helper converts val,
 * the element's value, before it is passed to the factory.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:green colour transform: sets the green component. */
final class GreenHandler extends ColorOperationHandler {
    public GreenHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        return ColorOperationFactory.setGreen(percent(val));
    }
}
