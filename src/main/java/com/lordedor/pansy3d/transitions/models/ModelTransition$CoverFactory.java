/*
 * Supplies a new CircleTransition on every request and holds a reference to its ModelTransition.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.Etc.CircleTransition;

/** Factory of pool position 17 of ModelTransition: builds a CircleTransition. */
final class ModelTransition$CoverFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$CoverFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Built with the no-argument constructor; every call returns a distinct model.
        return new CircleTransition();
    }
}
