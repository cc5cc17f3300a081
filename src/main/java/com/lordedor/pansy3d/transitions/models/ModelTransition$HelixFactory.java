/*
 * Supplies a new PairTransition on every request and holds a reference to its ModelTransition.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.PairPanel.PairTransition;

/** Factory of pool position 12 of ModelTransition: builds a PairTransition. */
final class ModelTransition$HelixFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$HelixFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Built with the no-argument constructor; every call returns a distinct model.
        return new PairTransition();
    }
}
