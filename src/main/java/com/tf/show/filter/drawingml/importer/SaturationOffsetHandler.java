/*
 * Implements only createOperation: val, converted by the inherited percent helper, becomes a
 * saturation offset operation.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:satOff colour transform: shifts the saturation. */
final class SaturationOffsetHandler extends ColorOperationHandler {
    public SaturationOffsetHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        return ColorOperationFactory.offSaturation(percent(val));
    }
}
