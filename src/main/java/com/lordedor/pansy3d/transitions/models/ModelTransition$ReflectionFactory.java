/*
 * Produces PairPanelShadow models for ModelTransition's pool through the ModelFactory contract.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;
import com.lordedor.pansy3d.transitions.models.PairPanel.PairPanelShadow;

/** Factory of pool position 10 of ModelTransition: builds a PairPanelShadow. */
final class ModelTransition$ReflectionFactory implements ModelFactory {
    final ModelTransition owner;

    ModelTransition$ReflectionFactory(ModelTransition owner) {
        this.owner = owner;
    }

    @Override
    public AnimatedModel create() {
        // Returns a separate instance per call, so state from one run can't leak into the next.
        return new PairPanelShadow();
    }
}
