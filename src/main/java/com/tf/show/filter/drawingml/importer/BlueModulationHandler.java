/*
 * Turns a:blueMod's val into a modulate-blue operation that ColorOperationHandler appends to the
 * colour being read.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:blueMod colour transform: scales the blue component. */
final class BlueModulationHandler extends ColorOperationHandler {
    public BlueModulationHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        return ColorOperationFactory.modBlue(percent(val));
    }
}
