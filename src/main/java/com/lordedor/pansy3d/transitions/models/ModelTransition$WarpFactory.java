/*
 * Gives ModelTransition's pool DarknessGridModel instances through ModelFactory.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.PieceModel.DarknessGridModel;

/** Factory of pool position 21 of ModelTransition: builds a DarknessGridModel. */
final class ModelTransition$WarpFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$WarpFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // A new grid model per call; no grid is reused across requests.
        return new DarknessGridModel();
    }
}
