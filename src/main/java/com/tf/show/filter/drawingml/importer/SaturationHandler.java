/*
 * Its only override, createOperation, converts val with the inherited percent helper and returns a
 * set-saturation operation.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:sat colour transform: sets the saturation. */
final class SaturationHandler extends ColorOperationHandler {
    public SaturationHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        return ColorOperationFactory.setSaturation(percent(val));
    }
}
