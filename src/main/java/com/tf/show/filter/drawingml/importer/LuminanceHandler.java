/*
 * Hands ColorOperationHandler a set-luminance operation. The inherited percent helper converts
 * val, the element's value, before it reaches the factory.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:lum colour transform: sets the luminance. */
final class LuminanceHandler extends ColorOperationHandler {
    public LuminanceHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        return ColorOperationFactory.setLuminance(percent(val));
    }
}
