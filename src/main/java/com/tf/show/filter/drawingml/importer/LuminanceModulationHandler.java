/*
 * Hands ColorOperationHandler a luminance modulation. The inherited percent helper converts val,
 * the element's value, before ColorOperationFactory.modLuminance receives it.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:lumMod colour transform: scales the luminance. */
final class LuminanceModulationHandler extends ColorOperationHandler {
    public LuminanceModulationHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        return ColorOperationFactory.modLuminance(percent(val));
    }
}
