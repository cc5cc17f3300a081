/*
 * Lets ModelTransition's pool make CubeRotateModel instances on demand through ModelFactory, with
 * no setup and no arguments.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.Etc.CubeRotateModel;

/** Factory of pool position 1 of ModelTransition: builds a CubeRotateModel. */
final class ModelTransition$PushFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$PushFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Each call builds a new model, so pool uses never share one instance or its animation
        // state.
        return new CubeRotateModel();
    }
}
