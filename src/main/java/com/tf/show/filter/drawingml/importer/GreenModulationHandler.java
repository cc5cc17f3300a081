/*
 * Hands ColorOperationHandler a green modulation. The inherited percent helper converts val, the
 * element's value, before ColorOperationFactory.modGreen receives it.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:greenMod colour transform: scales the green component. */
final class GreenModulationHandler extends ColorOperationHandler {
    public GreenModulationHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        return ColorOperationFactory.modGreen(percent(val));
    }
}
