package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.Etc.ClockWipeModel;

/** Factory of pool position 18 of ModelTransition: builds a ClockWipeModel. */
final class ModelTransition$11 implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$11(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        return new ClockWipeModel();
    }
}
