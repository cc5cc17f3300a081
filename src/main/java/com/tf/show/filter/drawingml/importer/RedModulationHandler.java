/*
 * Overrides only createOperation: the val attribute goes through the inherited percent conversion
 * and becomes a red modulation operation.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:redMod colour transform: scales the red component. */
final class RedModulationHandler extends ColorOperationHandler {
    public RedModulationHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        return ColorOperationFactory.modRed(percent(val));
    }
}
