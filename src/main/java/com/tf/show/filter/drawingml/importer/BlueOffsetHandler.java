/*
 * Turns a:blueOff's val into an offset-blue operation that ColorOperationHandler appends to the
 * colour being read.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:blueOff colour transform: shifts the blue component. */
final class BlueOffsetHandler extends ColorOperationHandler {
    public BlueOffsetHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        return ColorOperationFactory.offBlue(percent(val));
    }
}
