/*
 * Provides CubeRotateTransition models to ModelTransition's pool through the ModelFactory
 * interface.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.Etc.CubeRotateTransition;

/** Factory of pool position 5 of ModelTransition: builds a CubeRotateTransition. */
final class ModelTransition$StripsAndCheckerFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$StripsAndCheckerFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Each call constructs another model; the same type is also built by the switch factory.
        return new CubeRotateTransition();
    }
}
