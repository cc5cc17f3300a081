package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.PairPanel.PairPanelFade;

/** Factory of pool position 7 of ModelTransition: builds a PairPanelFade. */
final class ModelTransition$49 implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$49(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        return new PairPanelFade();
    }
}
