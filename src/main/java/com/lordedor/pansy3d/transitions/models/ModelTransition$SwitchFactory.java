/*
 * Provides CubeRotateTransition models to ModelTransition's pool, the same type as the
 * strips-and-checker factory.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.Etc.CubeRotateTransition;

/** Factory of pool position 41 of ModelTransition: builds a CubeRotateTransition. */
final class ModelTransition$SwitchFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$SwitchFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // New instance per call, so the two factories never hand out the same object.
        return new CubeRotateTransition();
    }
}
