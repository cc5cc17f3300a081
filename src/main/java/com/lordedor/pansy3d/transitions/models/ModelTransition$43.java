package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.PairPanel.PairPanelSplit;

/** Factory of pool position 47 of ModelTransition: builds a PairPanelSplit. */
final class ModelTransition$43 implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$43(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        return new PairPanelSplit();
    }
}
