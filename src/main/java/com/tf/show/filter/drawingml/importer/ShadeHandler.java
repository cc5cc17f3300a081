/*
 * Overrides createOperation alone: val goes through the inherited percent conversion and becomes a
 * shade operation.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:shade colour transform: darker by the given percentage. */
final class ShadeHandler extends ColorOperationHandler {
    public ShadeHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        return ColorOperationFactory.shade(percent(val));
    }
}
