package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.Etc.ColoredPanelTransition;

/** Factory of pool position 40 of ModelTransition: builds a ColoredPanelTransition. */
final class ModelTransition$36 implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$36(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        return new ColoredPanelTransition();
    }
}
