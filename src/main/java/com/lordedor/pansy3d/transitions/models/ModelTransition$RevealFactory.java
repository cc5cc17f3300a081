/*
 * Supplies ModelTransition's pool with RandomTileTransition models, one per create call.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.Etc.RandomTileTransition;

/** Factory of pool position 35 of ModelTransition: builds a RandomTileTransition. */
final class ModelTransition$RevealFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$RevealFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // No instance is kept or reused; whatever the caller does with the result stays with that
        // result.
        return new RandomTileTransition();
    }
}
