/*
 * Turns a:alphaOff's val into an offset-alpha colour operation; isAlphaOperation returning true
 * sends it to the shared group operation.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:alphaOff colour transform: shifts the opacity. */
final class AlphaOffsetHandler extends ColorOperationHandler {
    public AlphaOffsetHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        // A missing val reaches percent as null, giving 0f.
        return ColorOperationFactory.offAlpha(percent(val));
    }

    @Override
    boolean isAlphaOperation() {
        return true;
    }
}
