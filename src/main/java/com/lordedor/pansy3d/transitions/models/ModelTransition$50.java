package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.PairPanel.PairPanelPush;

/** Factory of pool position 8 of ModelTransition: builds a PairPanelPush. */
final class ModelTransition$50 implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$50(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        return new PairPanelPush();
    }
}
