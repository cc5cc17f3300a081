/*
 * Supplies a new PageFlipModel, from this same package, on every request.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;

/** Factory of pool position 26 of ModelTransition: builds a PageFlipModel. */
final class ModelTransition$FlashFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$FlashFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Each call returns a fresh instance; no model is cached or reused here.
        return new PageFlipModel();
    }
}
