/*
 * Supplies ScaleGridModel instances to ModelTransition's pool through the ModelFactory interface.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.PieceModel.ScaleGridModel;

/** Factory of pool position 29 of ModelTransition: builds a ScaleGridModel. */
final class ModelTransition$WheelFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$WheelFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // One new scaling grid per call; the factory keeps no reference to what it returns.
        return new ScaleGridModel();
    }
}
