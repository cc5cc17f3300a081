/*
 * Its only override, createOperation, converts val with the inherited percent helper and returns a
 * tint operation.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:tint colour transform: lighter by the given percentage. */
final class TintHandler extends ColorOperationHandler {
    public TintHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        return ColorOperationFactory.tint(percent(val));
    }
}
