/*
 * Supplies just the operation factory: the val attribute, converted by the inherited percent
 * helper, becomes a red offset operation.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:redOff colour transform: shifts the red component. */
final class RedOffsetHandler extends ColorOperationHandler {
    public RedOffsetHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        return ColorOperationFactory.offRed(percent(val));
    }
}
