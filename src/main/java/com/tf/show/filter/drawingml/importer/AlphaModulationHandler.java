/*
 * Turns a:alphaMod's val into a modulate-alpha colour operation; isAlphaOperation returning true
 * sends it to the shared group operation instead of the colour.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:alphaMod colour transform: scales the opacity. */
final class AlphaModulationHandler extends ColorOperationHandler {
    public AlphaModulationHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        // A missing val reaches percent as null and comes back as 0f.
        return ColorOperationFactory.modAlpha(percent(val));
    }

    @Override
    boolean isAlphaOperation() {
        return true;
    }
}
