/*
 * Hands ColorOperationHandler a set-hue operation. The inherited angle helper, not percent,
 * converts val, because a hue is an angle.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:hue colour transform: sets the hue. */
final class HueHandler extends ColorOperationHandler {
    public HueHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        return ColorOperationFactory.setHue(angle(val));
    }
}
