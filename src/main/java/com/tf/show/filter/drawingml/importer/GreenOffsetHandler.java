/*
 * Hands ColorOperationHandler a green offset. The inherited percent helper converts val, the
 * element's value, before it is passed to the factory.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:greenOff colour transform: shifts the green component. */
final class GreenOffsetHandler extends ColorOperationHandler {
    public GreenOffsetHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        return ColorOperationFactory.offGreen(percent(val));
    }
}
