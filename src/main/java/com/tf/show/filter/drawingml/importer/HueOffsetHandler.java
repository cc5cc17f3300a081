/*
 * Hands ColorOperationHandler a hue offset. The inherited angle helper, not percent, converts val,
 * because the shift is an angle.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:hueOff colour transform: shifts the hue. */
final class HueOffsetHandler extends ColorOperationHandler {
    public HueOffsetHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        return ColorOperationFactory.offHue(angle(val));
    }
}
