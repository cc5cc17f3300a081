/*
 * Supplies a new BlendTransition on every request and holds a reference to its ModelTransition.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.Etc.BlendTransition;

/** Factory of pool position 0 of ModelTransition: builds a BlendTransition. */
final class ModelTransition$FlipFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$FlipFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Built with the no-argument constructor; every call returns a distinct model.
        return new BlendTransition();
    }
}
