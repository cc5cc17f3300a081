/*
 * Turns a:blue's val into a set-blue operation; isAlphaOperation stays false, so the operation is
 * appended to the colour being read.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:blue colour transform: sets the blue component. */
final class BlueHandler extends ColorOperationHandler {
    public BlueHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        return ColorOperationFactory.setBlue(percent(val));
    }
}
