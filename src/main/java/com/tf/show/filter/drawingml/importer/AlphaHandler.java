/*
 * Turns a:alpha's val into a set-alpha colour operation; because isAlphaOperation returns true,
 * ColorOperationHandler files it in the group operation and not on the colour.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:alpha colour transform: sets the opacity. */
final class AlphaHandler extends ColorOperationHandler {
    public AlphaHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        // A missing val reaches percent as null and comes back as 0f.
        return ColorOperationFactory.setAlpha(percent(val));
    }

    @Override
    boolean isAlphaOperation() {
        return true;
    }
}
