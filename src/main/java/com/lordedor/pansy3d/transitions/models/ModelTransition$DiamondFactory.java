/*
 * Supplies a new TileGridTransition on every request and holds a reference to its ModelTransition.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.Etc.TileGridTransition;

/** Factory of pool position 32 of ModelTransition: builds a TileGridTransition. */
final class ModelTransition$DiamondFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$DiamondFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Each call returns a fresh instance; no model is cached or reused here.
        return new TileGridTransition();
    }
}
