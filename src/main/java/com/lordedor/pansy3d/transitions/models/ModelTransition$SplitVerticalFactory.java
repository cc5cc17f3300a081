/*
 * Supplies FlipStripModel instances to ModelTransition's pool through ModelFactory, one per create
 * call.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.PieceModel.FlipStripModel;

/** Factory of pool position 24 of ModelTransition: builds a FlipStripModel. */
final class ModelTransition$SplitVerticalFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$SplitVerticalFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Built new on each call, so no strip state from a finished run carries into the next.
        return new FlipStripModel();
    }
}
