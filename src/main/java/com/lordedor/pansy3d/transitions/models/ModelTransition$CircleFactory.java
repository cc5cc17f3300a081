/*
 * Supplies a new TileFlipModel2 on every request and holds a reference to its ModelTransition.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.Etc.TileFlipModel2;

/** Factory of pool position 31 of ModelTransition: builds a TileFlipModel2. */
final class ModelTransition$CircleFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$CircleFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Built with the no-argument constructor; every call returns a distinct model.
        return new TileFlipModel2();
    }
}
