/*
 * Supplies a new GridTransition on every request and holds a reference to its ModelTransition.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.Etc.GridTransition;

/** Factory of pool position 19 of ModelTransition: builds a GridTransition. */
final class ModelTransition$OpenFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$OpenFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Each call returns a fresh instance; no model is cached here.
        return new GridTransition();
    }
}
