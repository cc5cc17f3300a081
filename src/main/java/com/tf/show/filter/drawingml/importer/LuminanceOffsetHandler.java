/*
 * Hands ColorOperationHandler a luminance offset. The inherited percent helper converts val, the
 * element's value, before it reaches the factory.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:lumOff colour transform: shifts the luminance. */
final class LuminanceOffsetHandler extends ColorOperationHandler {
    public LuminanceOffsetHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        return ColorOperationFactory.offLuminance(percent(val));
    }
}
