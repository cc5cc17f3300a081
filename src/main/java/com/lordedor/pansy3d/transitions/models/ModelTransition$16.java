package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.Etc.DirectionalFlipTransition;

/** Factory of pool position 22 of ModelTransition: builds a DirectionalFlipTransition. */
final class ModelTransition$16 implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$16(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        return new DirectionalFlipTransition();
    }
}
