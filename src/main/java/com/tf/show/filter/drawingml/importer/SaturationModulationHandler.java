/*
 * Implements only createOperation: val passes through the inherited percent helper and becomes a
 * saturation modulation operation.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:satMod colour transform: scales the saturation. */
final class SaturationModulationHandler extends ColorOperationHandler {
    public SaturationModulationHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        return ColorOperationFactory.modSaturation(percent(val));
    }
}
