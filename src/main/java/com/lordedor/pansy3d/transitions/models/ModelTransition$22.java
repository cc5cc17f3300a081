package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;

/** Factory of pool position 28 of ModelTransition: builds a RotatingPageModel. */
final class ModelTransition$22 implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$22(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        return new RotatingPageModel();
    }
}
