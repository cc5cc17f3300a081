package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.PairPanel.BlendPanel;

/** Factory of pool position 38 of ModelTransition: builds a BlendPanel. */
final class ModelTransition$33 implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$33(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        return new BlendPanel();
    }
}
