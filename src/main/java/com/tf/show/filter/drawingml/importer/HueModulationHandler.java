/*
 * Hands ColorOperationHandler a hue modulation. The inherited percent helper converts val, because
 * the factor is a percentage.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:hueMod colour transform: scales the hue. */
final class HueModulationHandler extends ColorOperationHandler {
    public HueModulationHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        return ColorOperationFactory.modHue(percent(val));
    }
}
