package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;

/** a:invGamma colour transform: the inverse-gamma-shifted colour. */
final class InverseGammaHandler extends ColorOperationHandler {
    public InverseGammaHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler);
    }

    @Override
    GroupColorOperation createOperation(String val) {
        return ColorOperationFactory.invGamma();
    }
}
